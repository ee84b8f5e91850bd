/*
 * Mouse motion, mouse touch and keyboard key events go to GameMouseEventServer's static methods,
 * with no filtering here.
 */
package com.alibaba.zennorio.sdk.adapter;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.zennorio.sdk.utils.GameMouseEventServer;
import com.alibaba.zennorio.service.protocol.CGKeyboardMouseServerProtocol;

public class CGKeyboardMouseServerAdapter implements CGKeyboardMouseServerProtocol {
    @Override
    public void dispatchGenericMotionEventMouse(MotionEvent event) {
        GameMouseEventServer.dispatchGenericMotionEventMouse(event);
    }

    @Override
    public void defaultTouchEventMouse(MotionEvent event) {
        GameMouseEventServer.defaultTouchEventMouse(event);
    }

    @Override
    public void dispatchKeyEventKeyboard(KeyEvent event) {
        GameMouseEventServer.dispatchKeyEventKeyboard(event);
    }

    @Override
    public boolean isMousePid(MotionEvent event) {
        // GameMouseEventServer decides whether the event came from a mouse, and its answer is
        // returned unchanged.
        return GameMouseEventServer.isMousePid(event);
    }
}
