package com.alibaba.zennorio.sdk.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.utils.GameUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.HostHarness;
import stubs.speed.SpeedTestServer;

/**
 * Speed tests through the SDK: the region ping at init (the server stand-in's endpoints are
 * 127.0.0.1, pinged with /system/bin/ping), checkRtt, and a script's ping, short and long test
 * requests through the JS bridge against the speed-test server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestSdkTest {
    private HostHarness harness;
    private SpeedTestServer speedServer;

    @Before
    public void setUp() throws Exception {
        harness = new HostHarness().init();
        speedServer = new SpeedTestServer(0, 20);
    }

    @After
    public void tearDown() {
        speedServer.close();
        harness.close();
    }

    @Test
    public void regionPingAtInitThenCheckRtt() {
        harness.await("401030");
        // what getSlot sends as rtt: every endpoint pinged (8000 = not yet)
        JSONArray rtts = JSON.parseArray(GameUtil.getPingRT());
        assertFalse(rtts.isEmpty());
        for (int i = 0; i < rtts.size(); i++) {
            assertNotEquals(rtts.toString(), 8000, rtts.getJSONObject(i).getIntValue("rtt"));
        }

        harness.gameCore.checkRtt();
        JSONObject minPing = JSON.parseObject(String.valueOf(harness.await("401070").msg));
        assertEquals(0, minPing.getIntValue("state"));
        // checkRtt pings again, and answers with that round's lowest rtt
        assertTrue(minPing.toString(), minPing.getIntValue("data") > 0 && minPing.getIntValue("data") < 8000);
    }

    @Test
    public void scriptSpeedTestsThroughBridge() {
        String endpoint = "{host: '127.0.0.1', port: " + speedServer.getPort() + ", isp: 'cmcc'}";
        // The script forwards each result to the host as an event whose code is the request's name, and
        // runs the long test after the short one, as the two may not share local ports.
        String js = "window.cgExtSDK = {messageHandlers: function (name, msg) {\n"
                + "  if (name != 'jsCallNativeCallback') return;\n"
                + "  send('event', {type: '40', code: msg.methodName, level: 'info', msg: JSON.stringify(msg.data)});\n"
                + "  if (msg.methodName == 'shortMeasure') send('longMeasure', {isp: 'cmcc', endpoints: [" + endpoint + "]});\n"
                + "}};\n"
                + "function send(m, data) {\n"
                + "  AndroidJSBridgeMethod.messageHandlers(m, JSON.stringify({methodName: m, handlerId: 'h-' + m, bizId: '', data: JSON.stringify(data)}));\n"
                + "}\n"
                + "send('ping', {hostList: [{host: '127.0.0.1'}]});\n"
                + "send('shortMeasure', {hostList: [" + endpoint + "]});\n";

        ZennoRioSDK.getJsBridgeManager().tryReloadJsFile("", js, null);

        JSONObject ping = JSON.parseArray(String.valueOf(harness.await("ping").msg)).getJSONObject(0);
        assertEquals(ping.toString(), 200, ping.getIntValue("code"));
        assertEquals("127.0.0.1", ping.getString("host"));

        JSONObject shortTest = JSON.parseArray(String.valueOf(harness.await("shortMeasure").msg)).getJSONObject(0);
        assertEquals(shortTest.toString(), 200, shortTest.getIntValue("code"));
        assertTrue(shortTest.toString(), shortTest.getIntValue("rtt") >= 18);

        JSONObject longTest = JSON.parseObject(String.valueOf(harness.await("longMeasure").msg));
        assertEquals(longTest.toString(), 200, longTest.getIntValue("code"));
        JSONObject best = longTest.getJSONObject("bestPoint");
        assertEquals("cmcc", best.getString("serverIsp"));
        assertTrue(best.toString(), best.getIntValue("rateKbps") >= 1000);
    }
}
