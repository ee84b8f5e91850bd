/*
 * Tests the bridge between native code and a JS runtime loaded with SCRIPT for one business id.
 * Native-to-JS calls go through the per-business core protocol, and the script echoes each one as
 * an event, so harness.await on its code proves delivery and returns the payload. JS-to-native
 * calls are injected as code inside a publicEvent "eval" (see run). Their results are read back
 * from callback events, ShadowLog, the SDK managers, the cache directory and preferences. A
 * trailing echo with its own code serves as a barrier: checks after awaiting it rely on the
 * earlier sends having been handled by then.
 */
package com.alibaba.zennorio.sdk.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.adapter.model.CGDownlinkReceiveBaseData;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.JSRuntime.JSLoadCallBack;
import com.alibaba.zennorio.service.JSRuntime.JSRuntimeConfig;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSCoreProtocol;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import host.HostHarness;

/**
 * The JS runtime as the SDK joins it: a test script on the QuickJS path whose
 * window.cgExtSDK.messageHandlers echoes every native message to the host's listener as an event
 * coded "kind:handlerId" (or "kind:methodName"), and runs the code of a publicEvent "eval".
 */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {
    /**
     * Serves as both the script's bizId and the key under which the core service and the runtime
     * are looked up, so all of them must agree.
     */
    private static final String BIZ = "biz-js";
    /**
     * send wraps a method name, data and handler id (defaulting to the method name) into a
     * jsCallNative message. For example, native init with handler "init1" under kind
     * "nativeCallJs" is echoed as "nativeCallJs:init1". A sendJsLog whose args carry event "hello"
     * becomes "nativeCallJs:sendJsLog:hello". The eval branch returns before echoing, so injected
     * code produces no event of its own.
     */
    private static final String SCRIPT = "var bizId = '" + BIZ + "';\n"
            + "function send(m, d, h) { AndroidJSBridgeMethod.messageHandlers('jsCallNative',"
            + " JSON.stringify({methodName: m, bizId: bizId, handlerId: h || m, data: d})); }\n"
            + "function echo(code, msg) { send('event', JSON.stringify({type: '40', code: code, level: 'onInfo',"
            + " msg: String(msg)}), 'echo'); }\n"
            + "window.cgExtSDK = { messageHandlers: function (kind, m) {\n"
            + "  if (m.methodName === 'publicEvent' && m.data.code === 'eval') { eval(m.data.msg); return; }\n"
            + "  if (m.methodName === 'init') { send('updateGameInfo', JSON.stringify({sdkInited: true})); }\n"
            + "  var id = kind + ':' + (m.handlerId || m.methodName);\n"
            + "  if (m.methodName === 'sendJsLog') { id += ':' + JSON.parse(m.data.args).event; }\n"
            + "  echo(id, JSON.stringify(m)); } };\n";

    private HostHarness harness;
    /**
     * The per-business core for BIZ; every native-to-JS call in these tests goes through it.
     */
    private CGJSCoreProtocol core;

    /** Loads the script through the SDK's bridge manager; onLoadSuccess sends a publicEvent back. */
    @Before
    public void load() throws Exception {
        harness = new HostHarness().init();
        // This must be the same per-business instance the bridge manager binds to BIZ, otherwise
        // publicEvent would not reach this script.
        core = ZennoRioService.getMultipInstanceService(BIZ, CGJSCoreProtocol.class);
        ZennoRioSDK.getJsBridgeManager().loadJsRuntimeEnv(BIZ, SCRIPT, new JSLoadCallBack() {
            @Override
            public void onLoadSuccess() {
                // Sent only once the script is loaded; with no handler id it is echoed under its
                // method name, as "nativeCallJs:publicEvent".
                core.publicEvent("loaded", "ok");
            }

            @Override
            public void onLoadFail() {
            }
        }, new JSRuntimeConfig(), true);
        // Waiting for the load echo means every test starts with the eval hook in place, so run
        // can be used at once.
        assertTrue(harness.await("nativeCallJs:publicEvent").msg.toString().contains("loaded"));
    }

    @After
    public void close() {
        harness.close();
    }

    /**
     * Callers end the injected code with an echo and await it, because the eval branch sends
     * nothing back by itself.
     */
    private void run(String js) {
        core.publicEvent("eval", js);
    }

    @Test
    public void nativeCallsJs() {
        // Holds the init callback's result so it can be read after the await, whichever thread the
        // callback runs on.
        final AtomicReference<String> initResult = new AtomicReference<>();
        JSONObject params = new JSONObject();
        params.put("gameId", "g1");
        core.init("init1", params, (bizId, result) -> initResult.set(result));
        // The payload carries the caller's params merged with device fields such as
        // deviceSupportH265.
        String init = harness.await("nativeCallJs:init1").msg.toString();
        assertTrue(init, init.contains("\"gameId\":\"g1\"") && init.contains("deviceSupportH265"));
        // updateGameInfo {sdkInited} went before the echo, so the init callback has run.
        assertEquals("{\"isSDKInitSuccess\":true}", initResult.get());

        // The map's "event" value "hello" is appended by the script, giving the code awaited on
        // the next line.
        JSBridgeUtil.postJsLogToJS(BIZ, "ev", "paas", Collections.<String, Object>singletonMap("event", "hello"));
        assertTrue(harness.await("nativeCallJs:sendJsLog:hello").msg.toString().contains("\"entity\":\"paas\""));
        // This message carries no handler id, so it is echoed under its method name, with code 3
        // in the payload.
        JSBridgeUtil.postISVOnGameInfo(BIZ, 3, "info");
        assertTrue(harness.await("nativeCallJs:isv_onGameInfo").msg.toString().contains("\"code\":3"));
    }

    @Test
    public void jsCallsNative() throws Exception {
        // Sends that carry a handler id (mtop1, ping1, short1, long1, net1) are answered as
        // jsCallNativeCallback events under that id. The others are checked through their side
        // effects. The empty-string message exercises the bridge's error log, and echo('sync1')
        // marks the end of the batch.
        run("send('mtop', JSON.stringify({method: 'POST', param: '{}', apiVersion: '1.0', domain: '', timeout: '5000',"
                + " apiName: 'emas.zennorio.gaming.cgconfig.sdkconfig.queryconfig',"
                + " header: JSON.stringify({'x-cgw-systemInfo': '{}'})}), 'mtop1');"
                + "send('ping', JSON.stringify({hostList: [{host: '127.0.0.1'}]}), 'ping1');"
                + "send('shortMeasure', JSON.stringify({hostList: [{host: '127.0.0.1', port: 9, isp: 'x'}],"
                + " timeoutOfOneNode: 300}), 'short1');"
                + "send('longMeasure', JSON.stringify({endpoints: []}), 'long1');"
                + "send('networkStatus', JSON.stringify({mode: 'ping', host: '127.0.0.1', port: 80}), 'net1');"
                + "send('ut', {entity: 'ent', event: 'click', args: '{\"chainType\":\"10\"}'});"
                + "send('jsError', {message: 'boom', stack: 'at f', filename: 'native.js'});"
                + "send('log', {text: 'hello'});"
                + "send('updateControllerList', JSON.stringify({gameType: 'mobile',"
                + " controllersData: '[{\"id\":7,\"name\":\"pad\",\"config\":\"[]\"}]'}));"
                + "send('isv_start_stream', {ip: '10.1.2.3', port: 9000, gameToken: 'tok'});"
                + "send('event', JSON.stringify({type: '980', code: '9802701000', msg: {connectPolicy: 3}}));"
                + "send('event', JSON.stringify({type: '980', code: '980201010',"
                + " msg: {type: 'accs', data: JSON.stringify({success: true, gameSession: 's1'})}}));"
                + "AndroidJSBridgeMethod.messageHandlers('jsCallNative', '');"
                + "echo('sync1', '');");
        // The mtop answer is JSON with error.code and a Base64 "data" holding the harness
        // gateway's response body.
        JSONObject mtop = JSONObject.parseObject(harness.await("jsCallNativeCallback:mtop1").msg.toString());
        assertEquals("SUCCESS", mtop.getJSONObject("error").getString("code"));
        // NO_WRAP matches a body encoded without line breaks.
        String body = new String(Base64.decode(mtop.getString("data"), Base64.NO_WRAP), StandardCharsets.UTF_8);
        assertTrue(body, body.contains("isvType"));
        assertTrue(harness.await("jsCallNativeCallback:ping1").msg.toString().contains("\"methodName\":\"ping\""));
        assertTrue(harness.await("jsCallNativeCallback:short1").msg.toString().contains("shortMeasure"));
        assertTrue(harness.await("jsCallNativeCallback:long1").msg.toString().contains("603"));
        assertTrue(harness.await("jsCallNativeCallback:net1").msg.toString().contains("networkStatus"));
        // Barrier for the checks below, which have no callback of their own.
        harness.await("sync1");
        // Traced from the ut send: chainType "10", event "click" and entity "ent" are logged as
        // "paasUT 10 click ent". The jsError send is logged as "paasUT 0 event WebViewError".
        assertTrue(logged("HostMonitor", "paasUT 10 click ent"));
        assertTrue(logged("HostMonitor", "paasUT 0 event WebViewError"));
        assertTrue(logged("JSBridgeLog", "\"text\":\"hello\""));
        // The empty message is logged as an error instead of throwing out of the JS call.
        assertTrue(logged("AndroidJSBridgeMethod", "messageHandlers error"));
        // controllersData is a JSON string inside the JSON data; its first entry, id 7, becomes
        // the first gamepad datum.
        assertEquals(7, GameUtil.getGamePadDatas().get(0).id);
        assertEquals("10.1.2.3", ZennoRioSDK.getCGGameManager().getIP());
        // Set by the type 980 event carrying connectPolicy 3.
        assertTrue(ZennoRioSDK.getCGGlobalConfigManager().isConnectPolicyBoth());
        // No dispatch has finished, so the script's GAME_INIT data is parked for it.
        assertTrue(((CGDownlinkReceiveBaseData) GameUtil.getGameInitData()).data.contains("\"s1\""));

        // isv_destroy resets the IP recorded by isv_start_stream to the empty string.
        run("send('isv_destroy', {}); echo('sync2', '');");
        harness.await("sync2");
        assertEquals("", ZennoRioSDK.getCGGameManager().getIP());
    }

    @Test
    public void hotFixDownloadsAndDeletes() throws Exception {
        // Builds, in memory, a zip whose single entry is native.js holding "var hot = 1;".
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the stream finishes the zip's central directory before its bytes are served.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("native.js"));
            out.write("var hot = 1;".getBytes(StandardCharsets.UTF_8));
        }
        // Port 0 lets the system pick a free port; the URL is built from the port actually bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hot.zip", ex -> {
            // The declared length is the full zip size, so the download ends once the body is
            // written.
            ex.sendResponseHeaders(200, zip.size());
            ex.getResponseBody().write(zip.toByteArray());
            // Closing the exchange completes the response.
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hot.zip";
            // hotFixJs is itself a JSON string with the URL and version "9"; the md5 fields go
            // along with the request.
            run("send('downloadUnzipHotFix', {hotFixJs: JSON.stringify({hotFixUrl: '" + url + "', hotFixVer: '9',"
                    + " md5_native_es5_html: 'h', md5_native_es5_js: 'j'})});");
            // The bridge reports the unzip to JS as a sendJsLog with event "unZip", so the file
            // should be in place once this arrives.
            harness.await("nativeCallJs:sendJsLog:unZip");
            Context context = RuntimeEnvironment.getApplication();
            // The entry is extracted under its own name at the root of the cache directory.
            File js = new File(context.getCacheDir(), "native.js");
            assertEquals("var hot = 1;", new String(Files.readAllBytes(js.toPath()), StandardCharsets.UTF_8));

            run("send('deleteCacheHotFix', {}); echo('sync', '');");
            harness.await("sync");
            assertFalse(js.exists());
            // The version stored by the download remains after the cached file is deleted.
            assertEquals("9", StorageTools.getPreference(context, AndroidJSBridgeMethod.KEY_PRELOAD_HOTFIX_JS_VER));
        } finally {
            // stop(0) shuts the server down without a grace period, and runs even when an
            // assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void bindings() {
        // One script exercises XMLHttpRequest against the harness gateway, a form-encoded body,
        // setTimeout, clearTimeout, setInterval and the window helpers. Each result is echoed
        // under its own code.
        run("var xhr = new XMLHttpRequest();"
                + "xhr.onload = function () { echo('xhr', xhr.status + ' ' + xhr.responseText); };"
                + "xhr.open('POST', '" + harness.server.getGatewayUrl() + "');"
                + "xhr.setRequestHeader('Content-Type', 'application/json');"
                + "xhr.send(JSON.stringify({apiName: 'emas.zennorio.gaming.cgconfig.sdkconfig.queryconfig'}));"
                // a form body in key=value text still completes the request
                + "var form = new XMLHttpRequest();"
                + "form.onload = function () { echo('form', form.readyState); };"
                + "form.open('POST', '" + harness.server.getGatewayUrl() + "');"
                + "form.setRequestHeader('Content-Type', 'application/x-www-form-urlencoded');"
                + "form.send('a=1&b=2');"
                + "setTimeout(function () { echo('timeout', 'fired'); }, 50);"
                + "clearTimeout(setTimeout(function () { echo('cleared', 'fired'); }, 10));"
                + "var n = 0, iv = setInterval(function () { if (++n === 3) { clearInterval(iv); echo('interval', n); } }, 20);"
                + "window.addEventListener('load', function () {}); window.log('hi');"
                + "echo('window', typeof window.cgExtSDK.messageHandlers);");
        String xhr = harness.await("xhr").msg.toString();
        // Status and body arrive together in one echo, e.g. "200 {...isvType...}".
        assertTrue(xhr, xhr.startsWith("200 ") && xhr.contains("isvType"));
        // echo stringifies its msg, so readyState 4 arrives as "4".
        assertEquals("4", harness.await("form").msg);
        harness.await("timeout");
        // The interval clears itself on its third tick, so n is 3 exactly once.
        assertEquals("3", harness.await("interval").msg);
        assertEquals("function", harness.await("window").msg);
        // The cancelled timer was due at 10 ms, well before the interval's third tick at about 60
        // ms, so its echo would already be in the listener's events had it fired.
        assertFalse(harness.host.listener.getEvents().toString().contains("/cleared"));
    }

    /**
     * Returns true if any log entry under the tag contains the text; ShadowLog holds the logs
     * captured during the test.
     */
    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
