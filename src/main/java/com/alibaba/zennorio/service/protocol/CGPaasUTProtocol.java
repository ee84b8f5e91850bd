package com.alibaba.zennorio.service.protocol;

import java.util.Map;

/**
 * The host's tracking service for PaaS events.
 */
public interface CGPaasUTProtocol {

    void trackCustomEvent(String chainType, String action, String entity, Map<String, String> args);
}
