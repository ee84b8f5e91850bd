package com.alibaba.zennorio.service.protocol;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Raw Android keyboard and mouse events handed to the SDK.
 */
public interface CGKeyboardMouseServerProtocol {

    void dispatchGenericMotionEventMouse(MotionEvent event);

    void defaultTouchEventMouse(MotionEvent event);

    void dispatchKeyEventKeyboard(KeyEvent event);

    boolean isMousePid(MotionEvent event);
}
