/*
 * Receives input events as they pass, each but the gamepad one tagged with a from string, plus a
 * receive-time setting in seconds and maps of interval report data.
 */
package com.alibaba.zennorio.service.protocol;

import android.view.MotionEvent;

import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;

import java.util.Map;

/**
 * HID (touch, mouse, keyboard, gamepad) telemetry and interval stutter reports.
 */
public interface CGHIDMonitorProtocol {

    void onTouchEvent(String from, MotionEvent event);

    void onMouseEvent(String from, CGMouseEventObj mouseEventObj);

    void onKeyBoardEvent(String from, int event, int action);

    void onGamepadEvent(CGCustomGamepadEventObj eventObj);

    /**
     * Takes seconds only, unlike the engine adapter's call of the same name, which also takes a
     * Context.
     */
    void setReceiveDateTime(int seconds);

    void onIntervalReportData(Map<String, Object> datas);
}
