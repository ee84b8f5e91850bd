/*
 * Hands over the host's gamepad view, and lets the caller reset it and feed it key data.
 */
package com.alibaba.zennorio.service.protocol;

import android.view.View;

import com.alibaba.zennorio.service.model.gamepad.CGKeyBoardData;

/**
 * The host's virtual gamepad view.
 */
public interface CGGamePadProtocol {

    View getGamePadView();

    void reset();

    void setKeyBoardData(CGKeyBoardData keyBoardData);
}
