package com.alibaba.zennorio.sdk.game.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.alibaba.zennorio.sdk.game.GameSessionTest;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGKeyboardEventObj;
import com.alibaba.zennorio.service.model.CGMouseEventObj;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;
import com.alibaba.zennorio.service.protocol.CGGamePadServerProtocol;
import com.alibaba.zennorio.service.protocol.CGKeyboardMouseServerProtocol;
import com.alibaba.zennorio.service.protocol.CGPaasUTProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.HostHarness;
import stubs.engine.EngineStandIn;

/**
 * The engine codes each adapter computes from the host's input (ZennoRioAdapter for isv 1,
 * GameSurfaceAdapter for isv 2). Each row: the input, then the call the engine gets on isv 1 and
 * on isv 2 (null: the same as on isv 1).
 */
@RunWith(RobolectricTestRunner.class)
public class InputMappingTest {
    /** customGamepadEvent {event, action, x, y}: sticks, triggers, D-pad, buttons. */
    static final Object[][] PAD = {
            {8199, 0, 0, 254, "onGamePadAxis(8199,-32767,-32767)", null},
            {8200, 0, 127, 127, "onGamePadAxis(8200,0,0)", null},
            {105, 0, 0, 0, "onGamePadAxis(8208,0,255)", null},
            {104, 0, 0, 0, "onGamePadAxis(8201,255,0)", null},
            {104, 1, 0, 0, "onGamePadAxis(8201,0,0)", null},
            {19, 0, 0, 0, "onGamePadAxis(8209,0,-1)", null},
            {20, 0, 0, 0, "onGamePadAxis(8209,0,1)", null},
            {21, 0, 0, 0, "onGamePadAxis(8209,-1,0)", null},
            {22, 1, 0, 0, "onGamePadAxis(8209,0,0)", null},
            {96, 0, 0, 0, "onGamePadButton(96,8210)", "OnGamePadButton(96,0)"},
            {96, 1, 0, 0, "onGamePadButton(96,8211)", "OnGamePadButton(96,1)"},
            {96, 2, 0, 0, "onGamePadButton(96,8213)", "OnGamePadButton(96,2)"},
    };
    /** {custom, button or wheel, action} at (10,20): buttons, moves and the wheel. */
    static final Object[][] MOUSE = {
            {false, 1, 0, "onCustomMouseEvent(8194,8210,10,20)", "onCustomMouseEvent(8194,0,10,20)"},
            {false, 2, 1, "onCustomMouseEvent(8195,8211,10,20)", "onCustomMouseEvent(8195,1,10,20)"},
            {false, 4, 0, "onCustomMouseEvent(8196,8210,10,20)", "onCustomMouseEvent(8196,0,10,20)"},
            {false, 0, 2, "onCustomMouseEvent(8193,8213,10,20)", "onCustomMouseEvent(0,2,10,20)"},
            {false, 0, 7, "onCustomMouseEvent(8193,8213,10,20)", "onCustomMouseEvent(0,2,10,20)"},
            {false, 1, 8, "onCustomMouseEvent(8197,8193,10,20)", "onCustomMouseEvent(8197,2,10,20)"},
            {false, -1, 8, "onCustomMouseEvent(8198,8193,10,20)", "onCustomMouseEvent(8198,2,10,20)"},
            {true, 1, 11, "onCustomMouseEvent(8194,8210,10,20)", "onCustomMouseEvent(1,11,10,20)"},
            {true, 2, 12, "onCustomMouseEvent(8195,8211,10,20)", "onCustomMouseEvent(2,12,10,20)"},
            {true, 8197, 2, "onCustomMouseEvent(8197,8213,10,20)", "onCustomMouseEvent(8197,2,10,20)"},
    };

    /**
     * Created fresh in setUp and closed in tearDown; run reads its gameCore to inject input.
     */
    HostHarness harness;
    Activity activity;
    /**
     * Set by run from the stream start; expect and the raw loop read the calls it records.
     */
    EngineStandIn engine;

    @Before
    public void setUp() throws Exception {
        harness = new HostHarness().init();
        // setup() takes the Activity through create, start and resume, so run can set its content
        // view and attach the stream's frame.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Closing the harness after every test keeps one test's services and listeners out of the
        // next.
        harness.close();
    }

    @Test
    public void zennoRioAdapterMapping() {
        // Both tests share the tables; the isv passed to run picks which column is expected.
        run(1);
    }

    @Test
    public void gameSurfaceAdapterMapping() {
        run(2);
    }

    /**
     * Starts a stream for the given isv, then checks, in order, the key path, the PAD and MOUSE
     * tables, one touch and the raw Android events.
     */
    private void run(int isv) {
        FrameLayout frame = new FrameLayout(activity);
        activity.setContentView(frame);
        engine = GameSessionTest.startStream(harness, activity, frame, isv, null);
        CGGameCoreProtocol core = harness.gameCore;
        // A copy-on-write list lets the telemetry callback add entries while the test reads them,
        // without a concurrent-modification error.
        List<String> hidArgs = new CopyOnWriteArrayList<>();
        // Only tags whose "event" is "keyboard" are kept, so hidArgs.get(0) is the report for the
        // first key sent below.
        ZennoRioService.registerService(CGPaasUTProtocol.class, (CGPaasUTProtocol) (chainType, action, entity, tags) -> {
            if ("keyboard".equals(tags.get("event"))) {
                hidArgs.add(tags.get("args"));
            }
        });

        // keys go out as they are; the HID telemetry reports the key code as the event
        CGKeyboardEventObj key = new CGKeyboardEventObj();
        // action keeps its default 0, the value of KeyEvent.ACTION_DOWN, so KEYCODE_A (29) is
        // expected as onKeyBoardEvent(29,0).
        key.keyCode = KeyEvent.KEYCODE_A;
        core.defaultKeyboardEvent(key);
        expect("onKeyBoardEvent(29,0)", null, isv);
        // The args string is the assertion message, so a failure shows the whole report.
        assertTrue(hidArgs.get(0), hidArgs.get(0).contains("\"event\":29") && hidArgs.get(0).contains("\"action\":0"));
        // The same object is reused with ACTION_UP (1) and sent down the custom path, which must
        // give the same call shape with action 1.
        key.action = KeyEvent.ACTION_UP;
        core.customKeyboardEvent(key);
        expect("onKeyBoardEvent(29,1)", null, isv);

        // Each row fills event, action, x and y. For example, row {104,1,0,0} must give
        // onGamePadAxis(8201,0,0), while action 0 gives 255. The D-pad key codes 19 to 22 all map
        // to 8209, with the direction given as -1 or 1.
        for (Object[] row : PAD) {
            CGCustomGamepadEventObj pad = new CGCustomGamepadEventObj();
            pad.event = (int) row[0];
            pad.action = (int) row[1];
            pad.xValue = (int) row[2];
            pad.yValue = (int) row[3];
            core.customGamepadEvent(pad);
            expect((String) row[4], (String) row[5], isv);
        }
        // row[0] picks the custom or the default path, row[1] goes into event and row[2] into
        // action. The position (10,20) must come back unchanged. On the default path, actions 2
        // and 7 (ACTION_MOVE and ACTION_HOVER_MOVE) give the same call. With action 8
        // (ACTION_SCROLL), event 1 gives 8197 and event -1 gives 8198. On isv 2, the custom path
        // passes event and action through, e.g. {true,1,11} gives (1,11,10,20).
        for (Object[] row : MOUSE) {
            CGMouseEventObj mouse = new CGMouseEventObj();
            mouse.event = (int) row[1];
            mouse.action = (int) row[2];
            mouse.xValue = 10;
            mouse.yValue = 20;
            if ((boolean) row[0]) {
                core.customMouseEvent(mouse);
            } else {
                core.defaultMouseEvent(mouse);
            }
            expect((String) row[3], (String) row[4], isv);
        }
        // obtain(downTime, eventTime, action, x, y, metaState) builds a single-pointer ACTION_DOWN
        // at (100,200).
        core.defaultTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 200, 0));
        expect("onCustomTouchEvent(0,100,200)", null, isv);

        // raw Android events through the services the plug-in registered
        CGKeyboardMouseServerProtocol km = ZennoRioService.getService(CGKeyboardMouseServerProtocol.class);
        CGGamePadServerProtocol gp = ZennoRioService.getService(CGGamePadServerProtocol.class);
        // This and the next constant fill the source argument of motion.
        int mouse = InputDevice.SOURCE_MOUSE;
        int stick = InputDevice.SOURCE_JOYSTICK;
        // The device id is 11 on isv 1 and 12 on isv 2. The first stick motion with this id below
        // is the one the row comment calls setting the rest position.
        int pad = 10 + isv;
        // Each row holds a Runnable, the isv 1 call and the isv 2 call or null. The rows depend on
        // their order: the back-key row expects (50,60), where the earlier mouse rows left the
        // pointer, and the stick rows follow the first motion for the pad.
        Object[][] raw = {
                {(Runnable) () -> km.dispatchKeyEventKeyboard(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B)),
                        "onKeyBoardEvent(30,0)", null},
                {(Runnable) () -> km.dispatchGenericMotionEventMouse(motion(MotionEvent.ACTION_HOVER_MOVE, mouse, 1, 50, 60)),
                        "onCustomMouseEvent(8193,8213,50,60)", "onCustomMouseEvent(0,2,50,60)"},
                {(Runnable) () -> km.dispatchGenericMotionEventMouse(motion(MotionEvent.ACTION_DOWN, mouse, 1, 50, 60)),
                        "onCustomMouseEvent(8194,8210,50,60)", "onCustomMouseEvent(8194,0,50,60)"},
                {(Runnable) () -> km.dispatchGenericMotionEventMouse(motion(MotionEvent.ACTION_SCROLL, mouse, 1,
                        50, 60, MotionEvent.AXIS_VSCROLL, -1)),
                        "onCustomMouseEvent(8198,8193,50,60)", "onCustomMouseEvent(8198,2,50,60)"},
                // the mouse's back key is its right button, pressed where the mouse last moved
                {(Runnable) () -> km.dispatchKeyEventKeyboard(new KeyEvent(0, 0, KeyEvent.ACTION_DOWN,
                        KeyEvent.KEYCODE_BACK, 0, 0, 1, 0, 0, mouse)),
                        "onCustomMouseEvent(8195,8210,50,60)", "onCustomMouseEvent(8195,0,50,60)"},
                {(Runnable) () -> gp.dispatchKeyEventGP(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A), 1, "physicalGamepadEnable"),
                        "onGamePadButton(96,8210)", "OnGamePadButton(96,0)"},
                {(Runnable) () -> gp.dispatchKeyEventGP(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BUTTON_A), 1, "physicalGamepadEnable"),
                        "onGamePadButton(96,8211)", "OnGamePadButton(96,1)"},
                // a pad's first motion only sets its rest position; released triggers send their analog value
                {(Runnable) () -> gp.dispatchGenericMotionEventGP(motion(MotionEvent.ACTION_MOVE, stick, pad, 0, 0), 1, "physicalGamepadEnable"),
                        "onGamePadAxis(104,0,0)", null},
                {(Runnable) () -> gp.dispatchGenericMotionEventGP(motion(MotionEvent.ACTION_MOVE, stick, pad, 0, 0,
                        MotionEvent.AXIS_HAT_X, 1), 1, "physicalGamepadEnable"), "onGamePadAxis(8209,1,0)", null},
                {(Runnable) () -> gp.dispatchGenericMotionEventGP(motion(MotionEvent.ACTION_MOVE, stick, pad, 1, 0), 1, "physicalGamepadEnable"),
                        "onGamePadAxis(8199,32767,0)", null},
                {(Runnable) () -> gp.dispatchGenericMotionEventGP(motion(MotionEvent.ACTION_MOVE, stick, pad, 1, 0,
                        MotionEvent.AXIS_BRAKE, 1), 1, "physicalGamepadEnable"), "onGamePadAxis(8201,255,0)", null},
                {(Runnable) () -> gp.dispatchGenericMotionEventGP(motion(MotionEvent.ACTION_MOVE, stick, pad, 1, 0,
                        MotionEvent.AXIS_BRAKE, 0.5f, MotionEvent.AXIS_GAS, 0.5f), 1, "physicalGamepadEnable"),
                        "onGamePadAxis(104,127,0)", null},
        };
        // Unlike expect, these rows check by containment, so other calls that the same event
        // produces do not fail a row.
        for (Object[] row : raw) {
            // Clearing before each row makes sure a match comes from this row's event and not an
            // earlier one.
            engine.calls.clear();
            ((Runnable) row[0]).run();
            String expected = (String) (isv == 2 && row[2] != null ? row[2] : row[1]);
            assertTrue(expected + " in " + engine.calls, engine.calls.contains(expected));
        }
    }

    /** The engine's last call is the expected one for this isv. */
    private void expect(String onIsv1, String onIsv2, int isv) {
        // Compares only the newest call; if the engine recorded nothing, get(-1) throws
        // IndexOutOfBoundsException rather than failing the assertion.
        assertEquals(isv == 2 && onIsv2 != null ? onIsv2 : onIsv1, engine.calls.get(engine.calls.size() - 1));
    }

    /** A one-pointer motion at (x, y) with more {axis, value} pairs. */
    private static MotionEvent motion(int action, int source, int deviceId, float x, float y, float... axes) {
        // Default pointer properties are left as they are; only the coordinates and extra axes are
        // set.
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        // Axes are read as {axis, value} pairs, e.g. (AXIS_BRAKE, 0.5f, AXIS_GAS, 0.5f) sets both
        // axes to 0.5. The axis ids travel as floats and are cast back to int, which is exact for
        // these small values. An odd-length array throws on axes[i + 1].
        for (int i = 0; i < axes.length; i += 2) {
            coords.setAxisValue((int) axes[i], axes[i + 1]);
        }
        // Arguments after the coords are metaState 0, buttonState 0, xPrecision 1, yPrecision 1,
        // deviceId, edgeFlags 0, source and flags 0, so only the source and device id vary.
        return MotionEvent.obtain(0, 0, action, 1, new MotionEvent.PointerProperties[]{properties},
                new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, deviceId, 0, source, 0);
    }
}
