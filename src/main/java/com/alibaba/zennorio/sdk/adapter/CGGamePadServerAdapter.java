/*
 * Gamepad key and motion events go straight to GamePadEventServer's static dispatchers, with the
 * pad index and pad id passed unchanged.
 */
package com.alibaba.zennorio.sdk.adapter;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.zennorio.sdk.utils.GamePadEventServer;
import com.alibaba.zennorio.service.protocol.CGGamePadServerProtocol;

public class CGGamePadServerAdapter implements CGGamePadServerProtocol {
    @Override
    public void dispatchKeyEventGP(KeyEvent event, int padIndex, String padId) {
        // Nothing is filtered or translated here; routing by pad is left to GamePadEventServer.
        GamePadEventServer.dispatchKeyEventGP(event, padIndex, padId);
    }

    @Override
    public void dispatchGenericMotionEventGP(MotionEvent event, int padIndex, String padId) {
        GamePadEventServer.dispatchGenericMotionEventGP(event, padIndex, padId);
    }
}
