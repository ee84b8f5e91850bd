/*
 * Serializable holder for one API endpoint, with the host, path and request method as public
 * strings.
 */
package com.alibaba.zennorio.sdk.apiconfig;

import java.io.Serializable;

public class CGApiConfigObj implements Serializable {
    public String mApiHost; // api的地址
    public String mApiPath; // api的路径
    public String mApiMethod; // 请求的Method
}
