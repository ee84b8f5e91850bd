package com.alibaba.zennorio.service.protocol.jsbridge;

/**
 * Answers CGJSCoreProtocol.init with the script's init result.
 */
public interface CGJSInitCallBack {

    void callBack(String bizId, String initResultStr);
}
