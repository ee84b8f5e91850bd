/*
 * Sends one custom tracking event with category, numeric id, name, two string args and a map.
 */
package com.alibaba.zennorio.service.protocol;

import java.util.Map;

/**
 * The host's user tracking service.
 */
public interface CGUTProtocol {

    void trackCustomEvent(String category, int eventId, String eventName, String arg1, String arg2,
            Map<String, String> args);
}
