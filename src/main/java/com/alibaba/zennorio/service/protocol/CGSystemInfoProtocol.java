package com.alibaba.zennorio.service.protocol;

import java.util.Map;

/**
 * Device and app info sent with requests.
 */
public interface CGSystemInfoProtocol {

    Map<String, Object> getSystemInfoMap();

    void addParam(String key, Object value);

    String getSystemInfoJsonStr();
}
