package com.alibaba.zennorio.sdk.adapter;

import com.alibaba.zennorio.sdk.event.cgb;
import com.alibaba.zennorio.service.protocol.CGGameEventReportProtocol;

import java.util.Map;

/**
 * Forwards each protocol call unchanged to the same-named static method on cgb; no argument, null
 * or not, is checked or altered here.
 */
public class CGGameEventReportAdapter implements CGGameEventReportProtocol {

    @Override
    public void reportMonitorChainInitEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, Object> extInfo) {
        cgb.reportMonitorChainInitEvent(reportTag, chainName, result, data, errorType, errorMsg, extInfo);
    }

    @Override
    public void reportMonitorChainGamingEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, Object> extInfo) {
        cgb.reportMonitorChainGamingEvent(reportTag, chainName, result, data, errorType, errorMsg, extInfo);
    }
}
