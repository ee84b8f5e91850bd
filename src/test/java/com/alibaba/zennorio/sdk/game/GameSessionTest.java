/*
 * Runs whole stream sessions against HostHarness: setUp wraps the keep-alive uplink and reply
 * services to record dataIds, startStream prepares a game on a chosen ISV and starts its stream in
 * a FrameLayout, and each test then compares the engine object's recorded calls and the listener's
 * events. The main looper is advanced by hand through idleUntil and settleSettings, so that work
 * the SDK posts to it runs while a test waits.
 */
package com.alibaba.zennorio.sdk.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.zennorio.sdk.broadcast.CGBroadcastConstants;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.plugin_protocol.CGWLinkPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;
import com.alibaba.zennorio.service.protocol.CGGamePadProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveDownlinkResponseProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveUplinkProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import host.HostHarness;
import stubs.engine.EngineStandIn;
import stubs.engine.GamePadStandIn;

/**
 * The game session jobs through CGGameCoreProtocol, against the server and engine stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {
    HostHarness harness;
    Activity activity;
    FrameLayout frame;
    /** The dataIds of the keep-alive uplinks the SDK sent and of the replies it got. */
    final List<String> uplinks = new CopyOnWriteArrayList<>();
    final List<String> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        harness = new HostHarness().init();
        // A Robolectric Activity hosts frame, the container handed to start and searched by
        // child().
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // Records each uplink's dataId before passing the request to the host's keep-alive
        // channel, so uplinkSent can see what the SDK sent.
        ZennoRioService.registerService(CGKeepAliveUplinkProtocol.class, (CGKeepAliveUplinkProtocol) request -> {
            uplinks.add(request.mDataId);
            harness.host.keepAlive.sendRequest(request);
        });
        // The SDK's own reply handler is read before the wrapper replaces it, so the wrapper
        // forwards to it rather than to itself.
        CGKeepAliveDownlinkResponseProtocol sdk = ZennoRioService.getService(CGKeepAliveDownlinkResponseProtocol.class);
        ZennoRioService.registerService(CGKeepAliveDownlinkResponseProtocol.class, (CGKeepAliveDownlinkResponseProtocol) reply -> {
            // A reply is counted only after the SDK has handled it, so equal counts in
            // settleSettings mean every setting reply has been processed.
            sdk.onResponse(reply);
            replies.add(reply.dataId);
        });
    }

    @After
    public void tearDown() {
        harness.close();
    }

    /**
     * Prepares a game the server runs on isv (its GAME_INIT picks the adapter) and starts its
     * stream on frame, also on surface (a Surface or SurfaceTexture) when given; returns the engine.
     */
    public static EngineStandIn startStream(HostHarness harness, Activity activity, FrameLayout frame, int isv, Object surface) {
        harness.server.setIsv(isv);
        CGGameCorePrepareObj prepare = new CGGameCorePrepareObj();
        // Game ids follow the ISV, so isv 1 gives game-1, the id surfaceTextureStreamAndStopGaming
        // stops.
        prepare.mixGameId = "game-" + isv;
        harness.gameCore.prepare(prepare);
        harness.await("201010");
        // ISV 2 runs on the WLink plugin service, any other value on the stream engine plugin
        // service.
        EngineStandIn engine = (EngineStandIn) (isv == 2 ? ZennoRioService.getService(CGWLinkPluginProtocol.class)
                : ZennoRioService.getService(CGStreamEnginPluginProtocol.class));
        // Calls made during prepare are dropped, so index 0 is the first call start makes, as the
        // surface tests check.
        engine.calls.clear();
        CGGameCoreProtocol core = harness.gameCore;
        // A Surface or SurfaceTexture picks the matching start overload; anything else, null
        // included, uses the frame alone.
        if (surface instanceof Surface) {
            core.start(activity, frame, (Surface) surface);
        } else if (surface instanceof SurfaceTexture) {
            core.start(activity, frame, (SurfaceTexture) surface);
        } else {
            core.start(activity, frame);
        }
        // Returns only after event 2701040, so every test begins on a started stream.
        harness.await("2701040");
        return engine;
    }

    static void idleUntil(BooleanSupplier done) {
        // Fails after ten seconds of wall time; each pass runs the main looper tasks due in the
        // next 20 ms of Robolectric's clock.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private boolean uplinkSent(String suffix) {
        // Matched by suffix because dataIds carry a prefix, as s_game_setting in the broadcast
        // check does.
        return uplinks.stream().anyMatch(id -> id.endsWith(suffix));
    }

    /** Waits for the replies to every setting sent so far: they are told apart only by session. */
    private void settleSettings() {
        idleUntil(() -> uplinks.stream().filter(id -> id.endsWith("_game_setting")).count()
                == replies.stream().filter(id -> id.endsWith("_game_setting")).count());
        // A last idle runs whatever the handled replies posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T child(Class<T> type) {
        for (int i = 0; i < frame.getChildCount(); i++) {
            if (type.isInstance(frame.getChildAt(i))) {
                return type.cast(frame.getChildAt(i));
            }
        }
        return null;
    }

    @Test
    public void zennoRioAdapterSessionOnFrameLayout() {
        EngineStandIn engine = startStream(harness, activity, frame, 1, null);
        CGGameCoreProtocol core = harness.gameCore;
        // start: engine calls, events, start heartbeat, gamepad view, cursor overlay
        assertEquals("initSurfaceView(18)", engine.last("initSurfaceView"));
        assertTrue(engine.last("connectServer").startsWith("connectServer(127.0.0.1," + harness.server.getPort() + ","));
        harness.await("2701010");
        harness.await("2701011");
        assertEquals("8000", harness.await("2801010").msg);
        // The start heartbeat goes out over the keep-alive uplink, so it is waited for by dataId
        // suffix.
        idleUntil(() -> uplinkSent("_game_hb_start"));
        assertNotNull(child(GamePadStandIn.class));
        // The cursor overlay is an ImageView added to frame, visible and holding a drawable once
        // the stream starts.
        ImageView cursor = child(ImageView.class);
        assertEquals(View.VISIBLE, cursor.getVisibility());
        assertNotNull(cursor.getDrawable());

        // data channel, commands, vibration
        core.sendDataToGame("ping".getBytes());
        // Data sent to the game reaches the engine as sendDataToGame and also comes back as event
        // 403010 with the same bytes.
        assertEquals("sendDataToGame(ping)", engine.last("sendDataToGame"));
        assertEquals("ping", new String((byte[]) harness.await("403010").msg));
        core.serviceSendCommand("{\"cmd\":1}");
        assertEquals("sendMSGToGame({\"cmd\":1})", engine.last("sendMSGToGame"));
        // A gamepad event from player 1 is answered by vibration event 403020 for userIndex 1,
        // with motor speeds 200 and 100.
        CGCustomGamepadEventObj button = new CGCustomGamepadEventObj();
        button.event = 96;
        button.playerIndex = 1;
        core.customGamepadEvent(button);
        assertEquals("{\"userIndex\":1,\"leftMotorSpeed\":200,\"rightMotorSpeed\":100}", harness.await("403020").msg);

        // mute, video screen, frame interval, receive time
        core.setAudioMute(activity, true);
        // setVideoSize reaches the engine as setVideoScreen with the same value, 2.
        core.setVideoSize(activity, 2);
        core.setFrameInterval(33);
        core.setReceiveDateTime(activity, 5);
        assertEquals("setAudioMute(true)", engine.last("setAudioMute"));
        assertEquals("setVideoScreen(2)", engine.last("setVideoScreen"));
        assertEquals("setFrameInterval(33)", engine.last("setFrameInterval"));
        assertEquals("setReceiveDateTime(5)", engine.last("setReceiveDateTime"));

        // HID switches
        assertTrue(core.setHidConfig("mouseEnable", false));
        // Known HID keys make setHidConfig return true and keep the new value; keyboardEnable
        // starts on, and an unknown key returns false.
        assertFalse(core.getHidConfig("mouseEnable"));
        assertTrue(core.getHidConfig("keyboardEnable"));
        assertFalse(core.setHidConfig("noSuchHid", true));

        // bitrate: the server's reply commits it, or refuses it with 8043
        settleSettings();
        // With earlier setting replies drained first, the 5000 request can only be committed by
        // its own reply, which GameUtil then shows.
        core.setBitrate(activity, 5000, -1);
        settleSettings();
        assertEquals(5000, GameUtil.getBitrate());
        // 9000 is refused: event 2201020 of type 220 arrives and the committed bitrate stays 5000.
        core.setBitrate(activity, 9000, -1);
        assertEquals("220", harness.await("2201020").type);
        assertEquals(5000, GameUtil.getBitrate());
        // a reply the host hands on as the keep-alive broadcast
        activity.sendBroadcast(new Intent(CGBroadcastConstants.ACTION_ZENNORIO_KEEP_ALIVE_ON_RESPONSE).putExtra(
                CGBroadcastConstants.ZENNORIO_KEEP_ALIVE_DATA, "{\"dataId\":\"s_game_setting\",\"errorCode\":200,"
                        + "\"responseData\":\"{\\\"code\\\":\\\"8043\\\",\\\"message\\\":\\\"by broadcast\\\"}\"}"));
        // The broadcast carries a keep-alive reply for a setting whose responseData holds code
        // 8043, and its message becomes this 2201020's msg.
        assertEquals("by broadcast", harness.await("2201020").msg);

        // pause, resume, stop
        core.servicePause();
        // Resume must be the engine's last call, with onPause recorded somewhere before it.
        core.serviceResume();
        assertEquals("onResume()", engine.calls.get(engine.calls.size() - 1));
        assertTrue(engine.calls.contains("onPause()"));
        core.serviceStop();
        assertEquals("exitGame()", engine.last("exitGame"));
        // Stop calls exitGame, raises 2709010 and sends both the stop and heartbeat-quit uplinks.
        harness.await("2709010");
        assertTrue(uplinkSent("_game_stop") && uplinkSent("_game_hb_quit"));
    }

    @Test
    public void gameSurfaceAdapterSessionOnSurface() {
        Surface surface = new Surface(new SurfaceTexture(0));
        EngineStandIn engine = startStream(harness, activity, frame, 2, surface);
        CGGameCoreProtocol core = harness.gameCore;
        // The given Surface is added before anything else; the surface-view setup and thresholds
        // follow in an order the test does not check.
        assertEquals("addSurface()", engine.calls.get(0));
        assertTrue(engine.calls.contains("initSurfaceView(18)"));
        assertTrue(engine.calls.contains("setDecodeFailedTime(15)"));
        assertTrue(engine.calls.contains("setAVLagThreshold(84)"));
        harness.await("2701011");
        assertNotNull(child(ImageView.class).getDrawable());

        core.sendSensorData(1, 2, 3, 4);
        assertEquals("sendSensorData(1,2,3,4)", engine.last("sendSensorData"));
        core.serviceSendCommand("cmd");
        assertEquals("sendMSGToGame(cmd)", engine.last("sendMSGToGame"));
        core.sendDataToGame("pong".getBytes());
        assertEquals("pong", new String((byte[]) harness.await("403010").msg));

        // clientStop also exits the game and leaves the session as an empty string.
        core.clientStop();
        assertEquals("exitGame()", engine.last("exitGame"));
        assertEquals("", GameUtil.getGameSession());
    }

    @Test
    public void surfaceTextureStreamAndStopGaming() {
        EngineStandIn engine = startStream(harness, activity, frame, 1, new SurfaceTexture(0));
        // With a SurfaceTexture the first engine call is initSurfaceTexture instead of
        // initSurfaceView.
        assertEquals("initSurfaceTexture(18)", engine.calls.get(0));
        harness.gameCore.stopGaming("game-1");
        harness.await("401020");
        // Awaiting one 401020 is not enough, so the listener's events are searched until one
        // carries slot state 3.
        idleUntil(() -> harness.host.listener.getEvents().stream()
                .anyMatch(e -> "401020".equals(e.code) && String.valueOf(e.msg).contains("\"slotstate\":3")));
    }
}
