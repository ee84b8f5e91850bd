package com.alibaba.zennorio.service.protocol;

import android.view.KeyEvent;
import android.view.MotionEvent;

/**
 * Raw Android gamepad events handed to the SDK.
 */
public interface CGGamePadServerProtocol {

    void dispatchKeyEventGP(KeyEvent event, int padIndex, String padId);

    void dispatchGenericMotionEventGP(MotionEvent event, int padIndex, String padId);
}
