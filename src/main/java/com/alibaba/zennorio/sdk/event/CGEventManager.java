/*
 * Container module that sends game event broadcasts through CGGameEventUtil. Every overload first
 * checks ZennoRioSDK.checkValidContext() and returns quietly when it fails. Each one passes the
 * SDK's CG context and the fixed tag "10".
 */
package com.alibaba.zennorio.sdk.event;

import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.service.event.CGGameEventUtil;

import java.util.Map;

public class CGEventManager extends BaseContainerModule {

    public CGEventManager(CGContainer container) {
        super(container);
    }

    /**
     * Delegates to the four-argument overload with null serviceExt.
     */
    public void sendACGGameEventBroadcast(int msgType, String msg, String groupId) {
        sendACGGameEventBroadcast(msgType, msg, groupId, null);
    }

    /**
     * Takes a byte-array group id and calls the CGGameEventUtil overload that has no serviceExt
     * argument.
     */
    public void sendACGGameEventBroadcast(int msgType, String msg, byte[] groupId) {
        if (!ZennoRioSDK.checkValidContext()) {
            return;
        }
        CGGameEventUtil.sendACGGameEventBroadcast(ZennoRioSDK.getCGContext(), msgType, msg, groupId, "10");
    }

    public void sendACGGameEventBroadcast(int msgType, String msg, String groupId, Map<String, Object> serviceExt) {
        if (!ZennoRioSDK.checkValidContext()) {
            return;
        }
        CGGameEventUtil.sendACGGameEventBroadcast(ZennoRioSDK.getCGContext(), msgType, msg, groupId, "10", serviceExt);
    }

}
