package com.alibaba.zennorio.service.protocol;

import java.util.Map;

/**
 * Lets the host report monitor chain events through the SDK.
 */
public interface CGGameEventReportProtocol {

    void reportMonitorChainInitEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, Object> extInfo);

    void reportMonitorChainGamingEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, Object> extInfo);
}
