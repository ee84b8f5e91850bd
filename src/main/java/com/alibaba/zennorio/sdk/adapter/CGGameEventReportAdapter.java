package com.alibaba.zennorio.sdk.adapter;

import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.protocol.CGGameEventReportProtocol;

import java.util.Map;

/**
 * Forwards each protocol call unchanged to the same-named static method on CGGameEventUtil; no argument, null
 * or not, is checked or altered here.
 */
public class CGGameEventReportAdapter implements CGGameEventReportProtocol {

    @Override
    public void reportMonitorChainInitEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, Object> extInfo) {
        CGGameEventUtil.reportMonitorChainInitEvent(reportTag, chainName, result, data, errorType, errorMsg, extInfo);
    }

    @Override
    public void reportMonitorChainGamingEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, Object> extInfo) {
        CGGameEventUtil.reportMonitorChainGamingEvent(reportTag, chainName, result, data, errorType, errorMsg, extInfo);
    }
}
