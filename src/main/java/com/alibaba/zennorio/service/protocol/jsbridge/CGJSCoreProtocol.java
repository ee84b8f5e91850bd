package com.alibaba.zennorio.service.protocol.jsbridge;

import com.alibaba.fastjson.JSONObject;

/**
 * Native access to the game script of one bizId.
 */
public interface CGJSCoreProtocol {

    void init(String w3cTraceId, JSONObject paramsJson, CGJSInitCallBack cgjsInitCallBack);

    void publicEvent(String type, String params);

    void onInitCallBack(String bizId, String initResultStr);
}
