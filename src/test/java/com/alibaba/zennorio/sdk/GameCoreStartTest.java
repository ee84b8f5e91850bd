package com.alibaba.zennorio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.zennorio.sdk.adapter.CGTestSpeedAdatper;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.sdk.utils.EncryUtil;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.model.CGGameCoreRestartObj;
import com.alibaba.zennorio.service.protocol.*;
import com.alibaba.zennorio.service.protocol.httpdns.CGHttpDnsEnvProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSRuntimeEnvProtocol;
import com.alibaba.zennorio.service.protocol.monitor.CGControlMonitorProtocol;
import com.alibaba.zennorio.service.protocol.monitor.CGMonitorConfigProtocol;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import host.HostHarness;

/**
 * The SDK's jobs from the start, through CGGameCoreProtocol as the host example uses it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCoreStartTest {
    private HostHarness harness;

    @Before
    public void setUp() throws Exception {
        // The plugin's application class must be the running application;
        // pluginRegistersEveryServiceItHolds later checks that ApplicationUtil returns this same
        // instance.
        assertTrue(RuntimeEnvironment.getApplication() instanceof GameCorePluginApplication);
        harness = new HostHarness().init();
    }

    @After
    public void tearDown() {
        // Closed after each test, since setUp builds a new harness every time.
        harness.close();
    }

    /**
     * extraParams is a mutable HashMap so tests such as directConnectionSkipsTheQueue can add keys
     * to it.
     */
    private CGGameCorePrepareObj prepareObj() {
        CGGameCorePrepareObj prepare = new CGGameCorePrepareObj();
        prepare.mixGameId = "game-1";
        prepare.region = "cn-hangzhou";
        prepare.extraParams = new HashMap<>();
        return prepare;
    }

    @Test
    public void initPingsTheRegionsAndRegionListAnswersThem() {
        // The region list is requested only once 401030 has arrived; the reply, event 401010,
        // carries the regions as a JSON array string, two entries here, each with an rtt key.
        harness.await("401030");
        harness.gameCore.requestRegionList("game-1");
        JSONArray regions = JSON.parseArray((String) harness.await("401010").msg);
        assertEquals(2, regions.size());
        assertEquals("cn-hangzhou", regions.getJSONObject(0).getString("regionId"));
        assertTrue(regions.getJSONObject(0).containsKey("rtt"));
    }

    @Test
    public void prepareQueuesThenDispatchesOverTheKeepAliveInit() {
        // With one user queued, the first 401020 reports usersBefore 1 and the next 0; only then
        // does a second prepare get 201010, whose msg is a Map holding the server's IP.
        harness.server.setQueueLength(1);
        harness.gameCore.prepare(prepareObj());
        JSONObject waiting = JSON.parseObject((String) harness.await("401020").msg);
        assertEquals(1, waiting.getIntValue("usersBefore"));
        // GAME_INIT after the queue says the slot is dispatched; the game app then starts it.
        JSONObject dispatched = JSON.parseObject((String) harness.await("401020").msg);
        assertEquals(0, dispatched.getIntValue("usersBefore"));
        harness.gameCore.prepare(prepareObj());
        Map<?, ?> init = (Map<?, ?>) harness.await("201010").msg;
        assertEquals("127.0.0.1", init.get("ip"));

        // requestGameState answers with 401050, whose string names the game.
        harness.gameCore.requestGameState();
        assertTrue(((String) harness.await("401050").msg).contains("game-1"));
    }

    @Test
    public void joiningAnExpiredSessionIsADispatchError() {
        CGGameCorePrepareObj prepare = prepareObj();
        // A session id the harness server does not hold turns the join into error event 501070.
        prepare.gameSession = "session-gone";
        harness.gameCore.prepare(prepare);
        harness.await("501070");
    }

    @Test
    public void directConnectionSkipsTheQueue() {
        CGGameCorePrepareObj prepare = prepareObj();
        Map<String, Object> extra = prepare.extraParams;
        // Direct connection takes host, port and token from extraParams; directConnection is the
        // string "true", accessPort an Integer, and 201010 is awaited with no queue events in
        // between.
        extra.put("directConnection", "true");
        extra.put("accessHost", "127.0.0.1");
        extra.put("accessPort", 8080);
        extra.put("gameToken", "direct-token");
        harness.gameCore.prepare(prepare);
        harness.await("201010");
        // The token given in extraParams is the one GameUtil then holds.
        assertEquals("direct-token", GameUtil.getGameToken());
        assertTrue(ZennoRioSDK.isDirectConnection());
    }

    @Test
    public void restartPollsTheSlotsUntilTheGameIsBack() {
        harness.gameCore.prepare(prepareObj());
        harness.await("201010");
        CGGameCoreRestartObj restart = new CGGameCoreRestartObj();
        restart.mixGameId = "game-1";
        // Restart follows a started game (201010) and is done when 201020 arrives.
        harness.gameCore.restart(restart);
        harness.await("201020");
    }

    @Test
    public void downlinkPushesBecomeGameEvents() {
        harness.gameCore.prepare(prepareObj());
        harness.await("201010");
        // Each push maps to one event: GAME_START to 201020, GAME_EVENT to 201030, TRIAL_REMAIND
        // to 401080 with its message as msg, and GAME_KICKOFF to 2001013.
        harness.server.push("GAME_START", Collections.singletonMap("success", true));
        harness.await("201020");
        harness.server.push("GAME_EVENT", Collections.singletonMap("code", "10001"));
        harness.await("201030");
        Map<String, Object> trial = new HashMap<>();
        trial.put("code", "401080");
        trial.put("message", "trial ends in 5 minutes");
        harness.server.push("TRIAL_REMAIND", trial);
        assertEquals("trial ends in 5 minutes", harness.await("401080").msg);
        harness.server.push("GAME_KICKOFF", Collections.singletonMap("success", true));
        harness.await("2001013");
    }

    @Test
    public void pluginRegistersEveryServiceItHolds() {
        Class<?>[] services = {CGKeepAliveDownlinkResponseProtocol.class, CGKeepAliveDownlinkReceiveProtocol.class,
                CGLaunchIfoProtocol.class, CGGameCoreProtocol.class, CGGameInfoProtocol.class,
                CGGamePadServerProtocol.class, CGKeyboardMouseServerProtocol.class, CGGlobalUidProtocol.class,
                CGAccountProtocol.class, CGSystemInfoProtocol.class, CGAppContextProtocol.class,
                CGTestSpeedProtocol.class, CGGameEventReportProtocol.class, CGJSRuntimeEnvProtocol.class,
                CGControlMonitorProtocol.class, CGMonitorConfigProtocol.class, CGHttpDnsEnvProtocol.class};
        // Every class above must have a global service; the simple name labels a failed check.
        for (Class<?> service : services) {
            assertNotNull(service.getSimpleName(), ZennoRioService.getService(service));
        }
        // CGJSCoreProtocol is kept per bizId, so it is looked up for "biz" rather than globally.
        assertNotNull(ZennoRioService.getMultipInstanceService("biz", CGJSCoreProtocol.class));
        assertSame(RuntimeEnvironment.getApplication(), ApplicationUtil.getApplication());
    }

    @Test
    public void gameDataAndConfigReachTheInfoProviders() {
        CGTestSpeedAdatper speed = (CGTestSpeedAdatper) ZennoRioService.getService(CGTestSpeedProtocol.class);
        // The speed test URL arrives with the server's global config, so it is polled for rather
        // than read once.
        harness.until("speed test url", () -> harness.server.getBaseUrl().equals(speed.getTestSpeedUrl()));
        assertEquals(2000, speed.getSpeedTime(12000));

        harness.gameCore.prepare(prepareObj());
        harness.await("201010");
        CGGameInfoProtocol info = ZennoRioService.getService(CGGameInfoProtocol.class);
        // After dispatch, the info provider answers with the same session GameUtil holds.
        assertEquals(GameUtil.getGameSession(), info.getGameSession());
        harness.gameCore.requestGameData(Collections.<String, Object>singletonMap("mixGameId", "game-1"));
        // Controllers show up only some time after requestGameData, so the list is polled until
        // non-empty before two pads are counted.
        harness.until("controllers", () -> !TextUtils.isEmpty(info.getCurrentControllerList()));
        assertEquals(2, info.getGamePads().size());

        assertTrue(harness.gameCore.getDeviceScore() > 0);
        assertTrue(harness.gameCore.getDisplaySize().contains("x"));
        boolean reported = false;
        // The host's monitor logs under tag HostMonitor; |= keeps reported true once any line
        // names event 201010.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("HostMonitor")) {
            reported |= item.msg.contains("eventCode=201010");
        }
        assertTrue("201010 reported to the host's monitor", reported);
    }

    @Test
    public void bizDataForServerIsTheSystemInfoAndRttEncryptedWithTheAccessKey() {
        String bizData = harness.gameCore.getBizDataForServer();
        // The biz data is Base64 text that decrypts with the harness's access key into JSON
        // carrying rtt.
        JSONObject plain = JSON.parseObject(EncryUtil.decryptBase64(bizData, HostHarness.ACCESS_KEY));
        assertTrue(plain.containsKey("rtt"));
    }
}
