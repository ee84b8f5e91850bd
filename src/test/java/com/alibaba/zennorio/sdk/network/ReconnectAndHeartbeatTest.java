package com.alibaba.zennorio.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.zennorio.sdk.game.GameSessionTest;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGKeepAliveUplinkProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import host.HostHarness;
import stubs.engine.EngineStandIn;

/**
 * Reconnect after an engine disconnect or retryConnectServer, and the heartbeat's running beat and
 * HTTP fallback, against the server and engine stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectAndHeartbeatTest {
    private static final String ENDPOINT_QUERY = "emas.zennorio.gaming.endpoint.query";
    private static final String HB_REPORT = "emas.zennorio.health.heartbeat.report";

    private HostHarness harness;
    private Activity activity;
    private FrameLayout frame;
    private EngineStandIn engine;
    /** Heartbeat uplink suffix (start, running, quit) → the clock's time it was last sent at. */
    private final Map<String, Long> beats = new ConcurrentHashMap<>();

    @Before
    public void setUp() throws Exception {
        harness = new HostHarness().init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
        // Taken before the wrapper is registered, which replaces this registration; the wrapper
        // then forwards to the host's channel and not to itself.
        CGKeepAliveUplinkProtocol channel = harness.host.keepAlive;
        ZennoRioService.registerService(CGKeepAliveUplinkProtocol.class, (CGKeepAliveUplinkProtocol) request -> {
            // A data id containing "_game_hb_" marks a heartbeat, and the 9 characters of that
            // marker are skipped, so an id ending "_game_hb_running" is stored under "running".
            int hb = request.mDataId.indexOf("_game_hb_");
            if (hb >= 0) {
                // uptimeMillis follows the Robolectric main looper clock that idleFor advances, so
                // the stamps measure simulated time rather than wall time.
                beats.put(request.mDataId.substring(hb + 9), SystemClock.uptimeMillis());
            }
            channel.sendRequest(request);
        });
    }

    @After
    public void tearDown() {
        if (engine != null) {
            // Clears the forced connect failure that the first test sets before the harness shuts
            // down.
            engine.connectError = 0;
        }
        harness.close();
    }

    /**
     * Counts exact matches only, and a repeated entry counts once per occurrence.
     */
    private long count(List<String> list, String item) {
        return list.stream().filter(item::equals).count();
    }

    private long connects() {
        return engine.calls.stream().filter(c -> c.startsWith("connectServer(127.0.0.1," + harness.server.getPort())).count();
    }

    @Test
    public void engineDisconnectReconnectsThenFailsWhenTheEngineCannotConnect() {
        engine = GameSessionTest.startStream(harness, activity, frame, 1, null);
        // After error 6075 the host sees 2201010 of type 220, then 2301010 of type 230. The one
        // reconnect adds a second connect but no new endpoint query.
        engine.reportError(6075, "connection lost");
        assertEquals("220", harness.await("2201010").type);
        assertEquals("230", harness.await("2301010").type);
        assertEquals(2, connects());
        assertEquals(1, count(harness.server.apis, ENDPOINT_QUERY));

        engine.connectError = 6041;
        engine.reportError(6075, "connection lost");
        harness.await("2201010");
        Map<?, ?> failed = JSON.parseObject((String) harness.await("2501010").msg);
        assertEquals("6041", failed.get("code"));
        assertEquals(3, connects());
        assertEquals(2, count(harness.server.apis, ENDPOINT_QUERY));
    }

    @Test
    public void retryConnectServerReconnectsWhenAutoReconnectIsOff() {
        engine = GameSessionTest.startStream(harness, activity, frame, 2, new Surface(new SurfaceTexture(0)));
        // Set after the stream is up, so after error 6043 the second connect comes from
        // retryConnectServer.
        GameUtil.setDisableAutoReConnectInGame(true);
        engine.reportError(6043, "connect timeout");
        harness.await("2201012");
        harness.gameCore.retryConnectServer();
        assertEquals("230", harness.await("2301010").type);
        assertEquals(2, connects());
        assertEquals(1, count(harness.server.apis, ENDPOINT_QUERY));
    }

    /** Advances the main looper's clock a step at a time until the next running beat goes out. */
    private long nextRunningBeat(long after) {
        // Each poll of until already idles 20 ms and this adds 500 ms, so a 20-second gap takes
        // about 39 polls (20000 / 520) and fits within until's ten seconds of wall time.
        harness.until("running beat", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Strictly greater, so the beat passed in as after is never taken as the next one.
            return beats.getOrDefault("running", 0L) > after;
        });
        return beats.get("running");
    }

    @Test
    public void runningBeatEveryTwentySecondsFallsBackToHttpWhenKeepAliveFails() {
        engine = GameSessionTest.startStream(harness, activity, frame, 1, null);
        harness.until("start beat", () -> beats.containsKey("start"));
        long start = beats.get("start");
        long running = nextRunningBeat(start);
        // The upper bound leaves room for the clock moving in 520 ms steps past the time the beat
        // is due.
        assertTrue(running - start >= 20000 && running - start < 25000);

        // Once the app is bound, beats go over keep-alive alone; a refused uplink is sent again over HTTP.
        GameUtil.setBindAppSuccess(true);
        // One more beat is taken after binding, so reports is a snapshot from when beats already
        // go over keep-alive alone.
        running = nextRunningBeat(running);
        long reports = count(harness.server.apis, HB_REPORT);
        harness.server.setRefuseKeepAlive(true);
        long refused = nextRunningBeat(running);
        assertTrue(refused - running >= 20000 && refused - running < 25000);
        // Exactly one extra report against the snapshot shows that the refused beat was sent once
        // over HTTP.
        harness.until("HTTP fallback", () -> count(harness.server.apis, HB_REPORT) == reports + 1);
    }
}
