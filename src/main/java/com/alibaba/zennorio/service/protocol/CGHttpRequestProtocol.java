package com.alibaba.zennorio.service.protocol;

import android.content.Context;

import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;

/**
 * The host's HTTP gateway client.
 */
public interface CGHttpRequestProtocol {

    /**
     * Sends the request and answers through callBack (with a null response when it fails).
     */
    void asyncRequest(CGHttpRequest request, CGHttpCallBack callBack);

    /**
     * Gives the decrypted HTTPDNS account config to the client.
     */
    void updateHttpDnsAccount(Context context, String httpDnsConfig);
}
