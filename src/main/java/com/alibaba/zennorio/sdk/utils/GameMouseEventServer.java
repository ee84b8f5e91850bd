/*
 * Turns Android mouse and keyboard input into CG mouse and keyboard event objects and sends them
 * through ZennoRioSDK. Motion events pass only if isMousePid accepts them. Hover and move events
 * record the pointer position in static fields, and key events from a mouse source reuse that
 * position as their coordinates. A button press is held in mLastCGMouseEventObj and updated on
 * release, and its button code is carried into the next ACTION_UP. mLastButtonState fills in the
 * button for an up event that reports none.
 */
package com.alibaba.zennorio.sdk.utils;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;

public class GameMouseEventServer {
    /**
     * Shared static state: the button used by the last down, and the last move or hover position.
     */
    private static int mLastButtonState,mLastMoveX,mLastMoveY;
    /**
     * Pending button press. ACTION_BUTTON_PRESS sets it, ACTION_BUTTON_RELEASE updates it, and a
     * matching ACTION_UP consumes it.
     */
    private static CGMouseEventObj mLastCGMouseEventObj;
    public static void dispatchGenericMotionEventMouse(MotionEvent event) {
        //鼠标
        processMotionTouchMouseEvent(event);

    }

    public static void defaultTouchEventMouse(MotionEvent event) {
        processMotionTouchMouseEvent(event);
    }

    public static void dispatchKeyEventKeyboard(KeyEvent event) {
        if (event == null) {
            return;
        }
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        int source = event.getSource();
        /**
         * 内建链控按钮特殊处理
         */
        if (InputDevice.SOURCE_MOUSE == source) {

            //内置 返回键 使用鼠标右键事件
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                // From a mouse source, the back key is sent as the secondary button and the menu
                // key as the tertiary button.
                keyCode = MotionEvent.BUTTON_SECONDARY;
            } else if (KeyEvent.KEYCODE_MENU == keyCode) { //内置 菜单键 使用鼠标中间
                keyCode = MotionEvent.BUTTON_TERTIARY;
            }

            CGMouseEventObj cgMouseEventObj = new CGMouseEventObj();
            cgMouseEventObj.event = keyCode;
            cgMouseEventObj.action = action;
            // Key events carry no pointer position, so the last recorded move position is used; it
            // is 0,0 before any move.
            cgMouseEventObj.xValue = mLastMoveX;
            cgMouseEventObj.yValue = mLastMoveY;
            cgMouseEventObj.eventTimestamp = event.getEventTime();
            ZennoRioSDK.defaultMouseEvent(cgMouseEventObj);
        } else {
            CGKeyboardEventObj cgKeyboardEventObj = new CGKeyboardEventObj();
            cgKeyboardEventObj.keyCode = keyCode;
            cgKeyboardEventObj.action = action;
            cgKeyboardEventObj.eventTimestamp = event.getEventTime();
            // Toggle bits: caps lock is 1, num lock is 2 and scroll lock is 4. For example, caps
            // lock and scroll lock both on give 5.
            int modifier = (event.isCapsLockOn() ? 1 : 0) + (event.isNumLockOn() ? 2 : 0) + (event.isScrollLockOn() ? 4 : 0);
            cgKeyboardEventObj.toggleState = modifier;
            ZennoRioSDK.defaultKeyboardEvent(cgKeyboardEventObj);
        }
    }


    /**
     * @param event
     * @Description 处理 dispatchGenericMotionEventMouse defaultTouchEventMouse 方法事件
     */
    private static void processMotionTouchMouseEvent(MotionEvent event) {
        // Events that are not mouse events, including null, are dropped here.
        if(!isMousePid(event)){
            return;
        }
        int action = event.getAction();
        int event_ = event.getButtonState();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();

        long eventTimestamp = event.getEventTime();

        // 物料鼠标设备ID
        if (event.getDeviceId() == 1000031) {
            // Events from device id 1000031 always carry button state 1.
            event_ = 1;
        }
        LogUtil.e("processMouse","xValue"+x+"yValue"+y+"action"+action);
        switch (action) {
            case MotionEvent.ACTION_SCROLL://滚动
                // For a scroll, the event field is overwritten with the vertical scroll axis
                // truncated to int, so 1.0 becomes 1 and 0.5 becomes 0.
                CGMouseEventObj cgMouseEventObj_1 = gameMouseEventProcess(MotionEvent.BUTTON_TERTIARY, action, x, y, eventTimestamp);
                cgMouseEventObj_1.event = (int)event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                ZennoRioSDK.defaultMouseEvent(cgMouseEventObj_1);
                break;
            case MotionEvent.ACTION_HOVER_MOVE:
            case MotionEvent.ACTION_MOVE://移动
                mLastMoveX = x;
                mLastMoveY = y;
                ZennoRioSDK.defaultMouseEvent(gameMouseEventProcess(event_, action, x, y, eventTimestamp));
                break;
            case MotionEvent.ACTION_BUTTON_PRESS:
                // A press is only stored, not sent; the following ACTION_UP decides which button
                // goes out.
                mLastCGMouseEventObj = gameMouseEventProcess(event_, action, x, y, eventTimestamp);
                break;
            case MotionEvent.ACTION_BUTTON_RELEASE:
                // A release updates the stored press but sends nothing itself.
                if (mLastCGMouseEventObj != null) {
                    mLastCGMouseEventObj.action = action;
                    mLastCGMouseEventObj.xValue = x;
                    mLastCGMouseEventObj.yValue = y;
                }
                break;
            case MotionEvent.ACTION_DOWN://按下
                // A down with no button state defaults to button 1 and is remembered for the
                // matching up.
                if (event_ == 0) {
                    event_ = 1;
                }
                mLastButtonState = event_;
                ZennoRioSDK.defaultMouseEvent(gameMouseEventProcess(event_, action, x, y, eventTimestamp));
                break;
            case MotionEvent.ACTION_UP://抬起
                // An up with no button state reuses the button of the last down.
                if (event_ == 0) {
                    event_ = mLastButtonState;
                }
                CGMouseEventObj cgMouseEventObj = gameMouseEventProcess(event_, action, x, y, eventTimestamp);

                // When a release has been recorded, its button code replaces the one built above,
                // and the stored press is cleared so it applies to one up only.
                if (mLastCGMouseEventObj != null && mLastCGMouseEventObj.action == MotionEvent.ACTION_BUTTON_RELEASE) {
                    cgMouseEventObj.event = mLastCGMouseEventObj.event;
                    mLastCGMouseEventObj = null;
                }
                ZennoRioSDK.defaultMouseEvent(cgMouseEventObj);
                break;
        }
    }

    // 构建鼠标事件对象
    private static CGMouseEventObj gameMouseEventProcess(int event, int action, int x, int y, long eventTimestamp) {
        CGMouseEventObj cgMouseEventObj = new CGMouseEventObj();
        cgMouseEventObj.event = event;
        cgMouseEventObj.action = action;
        cgMouseEventObj.xValue = x;
        cgMouseEventObj.yValue = y;
        cgMouseEventObj.eventTimestamp = eventTimestamp;
        return cgMouseEventObj;
    }

    /**
     * An event counts as mouse input if any one of the three tests matches: the device id, the
     * tool type of pointer 0, or the source.
     */
    public static boolean isMousePid(MotionEvent motionEvent){
        if(motionEvent == null){
            return false;
        }
        if(motionEvent.getDeviceId() == 1000031){
            return true;
        }
        if(MotionEvent.TOOL_TYPE_MOUSE == motionEvent.getToolType(0)){
            return true;
        }
        if(InputDevice.SOURCE_MOUSE == motionEvent.getSource()){
            return true;
        }
        return false;
    }

}
