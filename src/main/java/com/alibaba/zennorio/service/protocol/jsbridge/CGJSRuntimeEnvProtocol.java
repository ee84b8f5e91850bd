package com.alibaba.zennorio.service.protocol.jsbridge;

/**
 * Chooses the script runtime: QuickJS (true) or a WebView (false).
 */
public interface CGJSRuntimeEnvProtocol {

    void updateJSRuntimeEnv(boolean js, String bizId);
}
