package com.alibaba.zennorio.service.protocol;

/**
 * The host's listener for the ACG game events.
 */
public interface CGPaaSListenerProtocol {

    /**
     * @param handlerId the JS handler the event answers, "" for native events
     * @param level     e.g. "onInfo"
     * @param type      the event type, e.g. "40"
     * @param code      the event code, e.g. "401010"
     * @param msg       the message or data
     */
    void onListener(String handlerId, String level, String type, String code, Object msg);
}
