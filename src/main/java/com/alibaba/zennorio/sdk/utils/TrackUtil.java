/*
 * Forwards custom tracking events to the registered CGUTProtocol service and defines the event ids
 * for game start and end.
 */
package com.alibaba.zennorio.sdk.utils;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGUTProtocol;

import java.util.Map;

public class TrackUtil {
    public static final int EVENT_GAME_START = 12101;
    public static final int EVENT_GAME_END = 12102;

    public static void trackCustomEvent(String catagory, int eventId, String eventName, String arg1, String arg2, Map<String,String> args){
        CGUTProtocol trackProtocol = ZennoRioService.getService(CGUTProtocol.class);
        // Without a registered tracking service the event is dropped without error.
        if(trackProtocol == null){
            return;
        }
        trackProtocol.trackCustomEvent(catagory, eventId, eventName, arg1, arg2, args);
    }
}
