/*
 * Converts gamepad key and motion events into CGCustomGamepadEventObj values and hands them to the
 * CGISVProtocol service. Each send is skipped when that service is not registered. Key events go
 * straight through processKeyEventGP. Motion events first pass through convertGenericToDirection,
 * which turns hat-axis positions into D-pad down and up pairs and brake and gas axes into L2 and
 * R2 presses plus analog trigger values. It tracks the held D-pad key and trigger state per player
 * index in static maps. dispatchGenericMotionEventGP then scales the stick axes to 0–254 and sends
 * left and right stick events only when their values changed since the previous event from the
 * same device identity.
 */
package com.alibaba.zennorio.sdk.utils;

import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;

import java.util.HashMap;

public class GamePadEventServer {
    private static String TAG = "GamePadEventServer";

    /**
     * Last scaled stick values, keyed by device name (or the source number when there is no
     * device) followed by the device id.
     */
    private static HashMap<String, AxisValue> lastDevicesAxis = new HashMap<>();

    /**
     * Snapshot of the four stick axes after scaling to 0–254; -1 marks a value not yet set.
     */
    static class AxisValue {
        int AXIS_X;
        int AXIS_Y;
        int AXIS_Z;
        int AXIS_RZ;

        public AxisValue() {
            this.AXIS_X = -1;
            this.AXIS_Y = -1;
            this.AXIS_Z = -1;
            this.AXIS_RZ = -1;
        }
    }

    //解析手柄按键
    public static void dispatchKeyEventGP(KeyEvent event, int playerIndex, String source) {
        TLogUtil.logd(TAG, "dispatchKeyEvent keyCode = " + event.getKeyCode() + ", action = " + event.getAction());
        // The key code and action are taken unchanged from the KeyEvent; processKeyEventGP remaps
        // the action.
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        processKeyEventGP(keyCode, action, playerIndex, source, event.getEventTime());
    }

    public static void processKeyEventGP(int keyCode, int action, int playerIndex, String source, long eventTime){
        CGISVProtocol cgIsvProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (cgIsvProtocol == null) {
            return;
        }

        // ACTION_DOWN maps to 0 and every other action, including ACTION_UP, maps to 1.
        int actionMap = action == KeyEvent.ACTION_DOWN ? 0 : 1;
        CGCustomGamepadEventObj customGamepadEventObj = new CGCustomGamepadEventObj();
        customGamepadEventObj.action = actionMap;
        customGamepadEventObj.event = keyCode;
        customGamepadEventObj.xValue = 0;
        customGamepadEventObj.yValue = 0;
        customGamepadEventObj.playerIndex = playerIndex;
        customGamepadEventObj.source = source;
        customGamepadEventObj.eventTimestamp = eventTime;

        cgIsvProtocol.onGamepadEvent(customGamepadEventObj);
    }

    /**
     * Unlike the overload above, this one passes the action through unmapped and carries stick
     * coordinates; the stick path sends the raw MotionEvent action here.
     */
    public static void processKeyEventGP(int keyCode, int action, int x, int y, int playerIndex, String source, long eventTime) {
        CGISVProtocol cgIsvProtocol = ZennoRioService.getService(CGISVProtocol.class);
        if (cgIsvProtocol == null) {
            return;
        }

        CGCustomGamepadEventObj customGamepadEventObj = new CGCustomGamepadEventObj();
        customGamepadEventObj.playerIndex = playerIndex;
        customGamepadEventObj.event = keyCode;
        customGamepadEventObj.action = action;
        customGamepadEventObj.xValue = x;
        customGamepadEventObj.yValue = y;
        customGamepadEventObj.source = source;
        customGamepadEventObj.eventTimestamp = eventTime;
        cgIsvProtocol.onGamepadEvent(customGamepadEventObj);
    }

    //摇杆derection转换按键
    static int lastKeyCode = 0;
    /**
     * Held D-pad key code per player index; 0 or a missing entry means none is held.
     */
    private static HashMap<Integer, Integer> lastKeyCodes = new HashMap<>();
    /**
     * Per-call working copies of a player's trigger state, loaded from the maps at the start of
     * convertGenericToDirection and written back whenever they change.
     */
    static int LT = -1, RT = -1;
    /**
     * Held L2 or R2 key code per player index; -1 or a missing entry means released.
     */
    private static HashMap<Integer, Integer> lastLTs = new HashMap<>(), lastRTs = new HashMap<>();

    public static boolean convertGenericToDirection(MotionEvent event, int playerIndex, String source) {
        // A player without an entry starts with no held D-pad key and released triggers.
        lastKeyCode = lastKeyCodes.containsKey(playerIndex) ? lastKeyCodes.get(playerIndex) : 0;
        LT = lastLTs.containsKey(playerIndex) ? lastLTs.get(playerIndex) : -1;
        RT = lastRTs.containsKey(playerIndex) ? lastRTs.get(playerIndex) : -1;
        // Only exact unit hat positions match; a diagonal, with both axes non-zero, falls through
        // to the final return false and changes no state.
        if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == 1.0f && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == 0) {
            // Repeating the held direction is swallowed, so each press produces one down event.
            if (lastKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) return true;
            // Switching direction releases the previous key first; for example, right then up
            // sends DPAD_RIGHT up and then DPAD_UP down.
            if (lastKeyCode != 0)
                processKeyEventGP(lastKeyCode, KeyEvent.ACTION_UP, playerIndex, source, event.getEventTime());
            lastKeyCodes.put(playerIndex, lastKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT);
            processKeyEventGP(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_DOWN, playerIndex, source, event.getEventTime());
            TLogUtil.logd(TAG, "convertGenericToDirection:right");
            return true;
        } else if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == -1.0f && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == 0) {
            if (lastKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) return true;
            if (lastKeyCode != 0)
                processKeyEventGP(lastKeyCode, KeyEvent.ACTION_UP, playerIndex, source, event.getEventTime());
            lastKeyCodes.put(playerIndex, lastKeyCode = KeyEvent.KEYCODE_DPAD_LEFT);
            processKeyEventGP(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.ACTION_DOWN, playerIndex, source, event.getEventTime());
            TLogUtil.logd(TAG, "convertGenericToDirection:left");
            return true;
        } else if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == 0 && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == 1.0f) {
            if (lastKeyCode == KeyEvent.KEYCODE_DPAD_DOWN) return true;
            if (lastKeyCode != 0)
                processKeyEventGP(lastKeyCode, KeyEvent.ACTION_UP, playerIndex, source, event.getEventTime());
            lastKeyCodes.put(playerIndex, lastKeyCode = KeyEvent.KEYCODE_DPAD_DOWN);
            processKeyEventGP(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.ACTION_DOWN, playerIndex, source, event.getEventTime());
            TLogUtil.logd(TAG, "convertGenericToDirection:down");
            return true;
        } else if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == 0 && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == -1.0f) {
            if (lastKeyCode == KeyEvent.KEYCODE_DPAD_UP) return true;
            if (lastKeyCode != 0)
                processKeyEventGP(lastKeyCode, KeyEvent.ACTION_UP, playerIndex, source, event.getEventTime());
            lastKeyCodes.put(playerIndex, lastKeyCode = KeyEvent.KEYCODE_DPAD_UP);
            processKeyEventGP(KeyEvent.KEYCODE_DPAD_UP, KeyEvent.ACTION_DOWN, playerIndex, source, event.getEventTime());
            TLogUtil.logd(TAG, "convertGenericToDirection:up");
            return true;
        } else if (event.getAxisValue(MotionEvent.AXIS_HAT_X) == 0 && event.getAxisValue(MotionEvent.AXIS_HAT_Y) == 0) {
            float BrakeVal = event.getAxisValue(MotionEvent.AXIS_BRAKE);
            float GasVal = event.getAxisValue(MotionEvent.AXIS_GAS);
            TLogUtil.logd(TAG, "convertGenericToDirection:releaseAXIS_BRAKE" + BrakeVal + "AXIS_GAS" + GasVal);
            if (lastKeyCode != 0) {
                processKeyEventGP(lastKeyCode, KeyEvent.ACTION_UP, playerIndex, source, event.getEventTime());
                lastKeyCodes.put(playerIndex, lastKeyCode = 0);
            }
            //Android多key事件处理，区分按压还是抬起
            if (BrakeVal == 1.0) {
                lastLTs.put(playerIndex, LT = KeyEvent.KEYCODE_BUTTON_L2);
                processKeyEventGP(LT, KeyEvent.ACTION_DOWN, playerIndex, source, event.getEventTime());
            } else {
                if (LT != -1) {
                    processKeyEventGP(LT, KeyEvent.ACTION_UP, playerIndex, source, event.getEventTime());
                    lastLTs.put(playerIndex, LT = -1);
                }
                // Below full travel, the brake is sent as an analog L2 value in xValue scaled to
                // 0–255, truncated; for example, 0.5 gives 127.
                CGISVProtocol cgIsvProtocol = ZennoRioService.getService(CGISVProtocol.class);
                if (cgIsvProtocol != null) {
                    CGCustomGamepadEventObj customGamepadEventObj = new CGCustomGamepadEventObj();
                    customGamepadEventObj.playerIndex = playerIndex;
                    customGamepadEventObj.event = KeyEvent.KEYCODE_BUTTON_L2;
                    customGamepadEventObj.xValue = (int) (BrakeVal * 255);
                    customGamepadEventObj.yValue = 0;
                    customGamepadEventObj.eventTimestamp = event.getEventTime();
                    cgIsvProtocol.onGamePadAxis(customGamepadEventObj);
                }
            }
            // Gas follows the same rules as the brake, but as R2, with the analog value in yValue;
            // for example, 0.25 gives 63.
            if (GasVal == 1.0) {
                lastRTs.put(playerIndex, RT = KeyEvent.KEYCODE_BUTTON_R2);
                processKeyEventGP(RT, KeyEvent.ACTION_DOWN, playerIndex, source, event.getEventTime());
            } else {
                if (RT != -1) {
                    processKeyEventGP(RT, KeyEvent.ACTION_UP, playerIndex, source, event.getEventTime());
                    lastRTs.put(playerIndex, RT = -1);
                }
                CGISVProtocol cgIsvProtocol = ZennoRioService.getService(CGISVProtocol.class);
                if (cgIsvProtocol != null) {
                    CGCustomGamepadEventObj customGamepadEventObj = new CGCustomGamepadEventObj();
                    customGamepadEventObj.playerIndex = playerIndex;
                    customGamepadEventObj.event = KeyEvent.KEYCODE_BUTTON_R2;
                    customGamepadEventObj.xValue = 0;
                    customGamepadEventObj.yValue = (int) (GasVal * 255);
                    customGamepadEventObj.eventTimestamp = event.getEventTime();
                    cgIsvProtocol.onGamePadAxis(customGamepadEventObj);
                }
            }
            // The method returns true only for the four direction cases; the centred case returns
            // false even after sending trigger events.
            return false;
        }
        return false;
    }

    //响应摇杆
    public static void dispatchGenericMotionEventGP(MotionEvent event, int playerIndex, String source) {
        // The return value is ignored, so stick processing always follows the D-pad and trigger
        // handling.
        convertGenericToDirection(event, playerIndex, source);
        // Axis values from -1 to 1 map to 0–254: -1 gives 0, 0 gives 127 and 1 gives 254.
        int x = (int) ((event.getAxisValue(MotionEvent.AXIS_X) + 1) * 127);
        int y = (int) ((event.getAxisValue(MotionEvent.AXIS_Y) + 1) * 127);
        int z = (int) ((event.getAxisValue(MotionEvent.AXIS_Z) + 1) * 127);
        int rz = (int) ((event.getAxisValue(MotionEvent.AXIS_RZ) + 1) * 127);
        // The raw MotionEvent action, for example ACTION_MOVE, is forwarded as the stick event's
        // action.
        int key = event.getAction();
        boolean updateLeft = false, updateRight = false;
        // 归一化处理
        AxisValue curAxisVal = new AxisValue();
        curAxisVal.AXIS_X = x;
        curAxisVal.AXIS_Y = y;
        curAxisVal.AXIS_Z = z;
        curAxisVal.AXIS_RZ = rz;

        String identity = String.valueOf(event.getSource());
        InputDevice device = event.getDevice();
        if(device != null) {
            identity = device.getName();
        }
        // The device id is appended, so two devices with the same name still get separate caches.
        identity += event.getDeviceId();
        AxisValue lastAxisVal = lastDevicesAxis.get(identity);

        // 第一次缓存
        if (lastAxisVal == null) {
            lastDevicesAxis.put(identity, curAxisVal);
            return;
        }

        // When the left stick is unchanged, nothing is sent for it and x and y are set back to the
        // centre value 127; the right stick below follows the same rule.
        if (curAxisVal.AXIS_X == lastAxisVal.AXIS_X
                && curAxisVal.AXIS_Y == lastAxisVal.AXIS_Y) {
            updateLeft = false;
            x = 127;
            y = 127;
        } else {
            updateLeft = true;
        }
        if (curAxisVal.AXIS_Z == lastAxisVal.AXIS_Z
                && curAxisVal.AXIS_RZ == lastAxisVal.AXIS_RZ) {
            updateRight = false;
            z = 127;
            rz = 127;
        } else {
            updateRight = true;
        }

        // The left stick goes out as event code 8199 and the right stick as 8200, each as its own
        // event with its pair of values in xValue and yValue.
        if (updateLeft) {
            // 左摇杆
            processKeyEventGP(8199, key, x, y, playerIndex, source, event.getEventTime());
        }
        if (updateRight) {
            // 右摇杆
            processKeyEventGP(8200, key, z, rz, playerIndex, source, event.getEventTime());
        }
        // The current values become the baseline for the next comparison, even when neither stick
        // was sent.
        lastDevicesAxis.put(identity, curAxisVal);
    }
}
