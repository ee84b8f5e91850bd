/*
 * Bridges native code to a JavaScript layer that runs either in a QuickJS runtime on a dedicated
 * handler thread or in a WebView on the main thread, chosen on each call from CGConfig's runtime
 * type. For QuickJS, loadJsRuntimeEnv must succeed first: it builds the runtime, registers host
 * bindings and the AndroidJSBridgeMethod interface, runs the supplied script and reports the
 * outcome to a callback on the main thread. The call* methods wrap a method name, handler id, data
 * and bizId into JSON and send it through nativeCallJSMessageHandlers, which evaluates
 * cgExtSDK.messageHandlers on the chosen runtime. Script failures are reported as tracking events
 * keyed by bizId, and destroy releases the thread and closes the runtime.
 */
package com.alibaba.zennorio.sdk.jsbridge;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alibaba.zennorio.base.global.CGConfig;
import com.alibaba.zennorio.base.global.DeviceInfo;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.cgexecutor.tbhandler.CGHandlerThread;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.zennorio.service.JSRuntime.JSLoadCallBack;
import com.alibaba.zennorio.service.JSRuntime.JSRuntimeConfig;
import com.alibaba.zennorio.service.plugin_protocol.CGDevelopProtocol;
import com.alibaba.zennorio.service.protocol.CGPaasUTProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.zennorio.service.utils.ContextUtil;
import com.alibaba.zennorio.service.utils.DevHubUtils;
import com.alibaba.fastjson.JSONObject;
import com.quickjs.JSContext;
import com.quickjs.QuickJS;

import app.xhr.XmlHttpRequestBridge;
import quickjs.bindings.DebuggerEntryBinding;
import quickjs.bindings.TimerBinding;
import quickjs.bindings.WindowBinding;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGJSBridgeManager{
    private static final String TAG = "CGJSBridgeManager";
    /**
     * Source name passed to executeVoidScript for the main script loaded by loadJsRuntimeEnv.
     */
    private final String jsFileName = "native.js";
    private final String jsExecuteFileName = "execute.js";  //执行js脚本的文件名称
    /**
     * Bound to the main looper at construction, so load callbacks, WebView calls and the thread
     * quit all run on the main thread whichever thread calls in.
     */
    private final Handler mMainHandler;
    /**
     * Created on the runtime thread by a successful load; null before that, after a failed load
     * and after destroy, and every send method skips its script while it is null.
     */
    private JSContext mJsContext;
    private WebView mWebView;
    private QuickJS mQuickJs;
    /**
     * Created lazily with mHandlerThread in loadJsRuntimeEnv and cleared by
     * releaseJsRuntimeThread; the send methods copy it to a local so a clear on another thread
     * between the null check and the post cannot cause a null dereference.
     */
    private Handler mJsRuntimeHandler;
    private HandlerThread mHandlerThread;
    /**
     * Volatile because it is written on the JS runtime thread and read from the caller's thread
     * when logging. It moves from JS_LOADING to JS_LOAD_SUCCESS or JS_LOAD_FAIL, and only a forced
     * load or destroy sets it back to JS_LOADING.
     */
    private volatile int mJsState = JS_LOADING;
    private static final int JS_LOADING = 1;
    private static final int JS_LOAD_SUCCESS = 2;
    private static final int JS_LOAD_FAIL = 3;

    /**
     * The main handler is created here so postCallbackResult and the WebView paths work before any
     * runtime exists.
     */
    public CGJSBridgeManager() {
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Needed only for the WebView path; until it is called mWebView is null and the WebView
     * branches of the send methods do nothing.
     */
    public void initWebView(WebView webView) {
        this.mWebView = webView;
        webView.addJavascriptInterface(new AndroidJSBridgeMethod(), "AndroidJSBridgeMethod");
        LogUtil.e(TAG, "initWebView finish");
    }

    /**
     * Forced load with debug type, wlm reading and leak dumping turned off; forceLoad true
     * discards any earlier success or failure and rebuilds the runtime from jsFileStr.
     */
    public void tryReloadJsFile(String bizId, String jsFileStr, final JSLoadCallBack callBack) {
        JSRuntimeConfig runtimeConfig = new JSRuntimeConfig();
        runtimeConfig.jsRuntimeDebugType = false;
        runtimeConfig.readWlm = false;
        runtimeConfig.dumpLeaks = false;
        loadJsRuntimeEnv(bizId, jsFileStr, callBack, runtimeConfig, true);
    }

    /**
     * All work is posted to the runtime thread so loading and every later script run in order on
     * one thread. Without forceLoad, an earlier success just reports success again, and an earlier
     * failure releases the thread and reports failure without retrying, so a failure sticks until
     * a forced load or destroy. The callback may be null.
     */
    public void loadJsRuntimeEnv(final String bizId, final String jsFileStr, final JSLoadCallBack callBack,
                                 JSRuntimeConfig jsRuntimeConfig, final boolean forceLoad) {
        LogUtil.e(TAG, "loadJsRuntimeEnv begin,bizId="+bizId+",mJsState="+mJsState+",forceLoad="+forceLoad+","
                + "has jsFileStr="+!TextUtils.isEmpty(jsFileStr)+",callBack="+callBack);
        final JSRuntimeConfig runtimeConfig = jsRuntimeConfig;
        // After a failure or destroy both fields are null, so a new thread is started here; a
        // non-forced call after a failure therefore starts a thread only to release it again in
        // the JS_LOAD_FAIL branch.
        if (mHandlerThread == null || mJsRuntimeHandler == null) {
            mHandlerThread = new CGHandlerThread("jsRuntimeThread");
            mHandlerThread.start();
            mJsRuntimeHandler = new Handler(mHandlerThread.getLooper());
        }
        mJsRuntimeHandler.post(new Runnable() {
            @Override
            public void run() {
                if (forceLoad) {
                    LogUtil.e(TAG, "loadJsRuntimeEnv error and try forceLoad");
                    mJsState = JS_LOADING;
                } else {
                    if (mJsState == JS_LOAD_SUCCESS) {
                        postCallbackResult(true, callBack);
                        return;
                    } else if (mJsState == JS_LOAD_FAIL) {
                        LogUtil.e(TAG, "loadJsRuntimeEnv error");
                        releaseJsRuntimeThread();
                        postCallbackResult(false, callBack);
                        return;
                    }
                }
                // Reached only in the loading state, either because forceLoad reset it or because
                // no earlier load finished.
                if (mJsState == JS_LOADING) {
                    try {
                        if (runtimeConfig != null) {
                            LogUtil.e(TAG, "Debug mode:false"
                                    + ", jsRuntimeDebugType:" + runtimeConfig.jsRuntimeDebugType
                                    + ", readWlm:" + runtimeConfig.readWlm);
                        }
                        // Closes any previous context and runtime first, so a forced reload does
                        // not leave the old runtime open next to the new one.
                        closeJsRuntime();
                        mQuickJs = QuickJS.createRuntime();
                        mJsContext = mQuickJs.createContext();
                        // The host bindings: window, timers, debuggerEntry and XMLHttpRequest.
                        new WindowBinding().register(mJsContext);
                        new TimerBinding().register(mJsContext);
                        new DebuggerEntryBinding().register(mJsContext);
                        new XmlHttpRequestBridge().setup(mJsContext);
                        // Same interface name as the WebView registration, so the script sees one
                        // native API on both runtimes.
                        mJsContext.addJavascriptInterface(new AndroidJSBridgeMethod(), "AndroidJSBridgeMethod");
                        // A script error throws here and goes to the catch, marking the load as
                        // failed.
                        mJsContext.executeVoidScript(
                                jsFileStr, jsFileName);
                        LogUtil.e(TAG, "executeVoidScript end");
                        // The dev hub script runs after the main script; loadDevelopJs catches its
                        // own exceptions, so a bad dev hub file does not fail the load.
                        if (DevHubUtils.isDevHubDebugMode(ContextUtil.getContext())) {
                            loadDevelopJs();
                        }
                        // State is set before the callback is posted, so work the callback starts
                        // finds the runtime marked as loaded.
                        mJsState = JS_LOAD_SUCCESS;
                        postCallbackResult(true, callBack);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        LogUtil.e(TAG, "loadJSRuntimeEnv failed:" + e.getMessage());
                        reportJsRuntimeError(bizId, e.getMessage(), "0");
                        mJsState = JS_LOAD_FAIL;
                        closeJsRuntime();
                        releaseJsRuntimeThread();
                        postCallbackResult(false, callBack);
                    }
                } else {
                    LogUtil.e(TAG, "loadJsRuntimeEnv.mJsRuntimeHandler run error,js state error,mJsState="+mJsState);
                }
            }

            // Runs inside the load task on the runtime thread; does nothing when the develop
            // service is unregistered or returns an empty script.
            private void loadDevelopJs() {
                try {
                    CGDevelopProtocol protocol = ZennoRioService.getService(CGDevelopProtocol.class);
                    if (protocol != null) {
                        String jsFileStr = protocol.getDevHubJsFile();
                        if(!TextUtils.isEmpty(jsFileStr)) {
                            mJsContext.executeVoidScript(
                                    jsFileStr, "devHub.js");
                            LogUtil.e(TAG, "has develop js file，load finish");
                        }
                    } else {
                        LogUtil.e(TAG, "CGDevelopProtocol not register");
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "load develop js error", e);
                }
            }
        });
    }

    /**
     * Results always arrive on the main thread; a null callback is ignored.
     */
    private void postCallbackResult(final boolean isSuccess, final JSLoadCallBack callBack) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    if (isSuccess) {
                        callBack.onLoadSuccess();
                    } else {
                        callBack.onLoadFail();
                    }
                }
            }
        });
    }

    /**
     * On QuickJS the message is queued on the runtime thread behind any pending load; on the
     * WebView path it is posted to the main thread 500 ms later.
     */
    public void callJSInit(final String bizId, final String handlerId, final JSONObject paramJson) {
        if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            callJSInitFun(bizId, handlerId, paramJson);
        } else {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJSInitFun(bizId, handlerId, paramJson);
                }
            }, 500);
        }
    }

    /**
     * Dev hub server info is sent before the init message; both go through the same queue, so the
     * JS side receives the server info first.
     */
    private void callJSInitFun(String bizId, String handlerId, JSONObject paramJson) {
        if (DevHubUtils.isDevHubDebugMode(ContextUtil.getContext())) {
            CGDevelopProtocol devProtocol = ZennoRioService.getService(CGDevelopProtocol.class);
            if (devProtocol != null) {
                JSONObject devHubServerInfo = new JSONObject();
                devHubServerInfo.put("devHubIp", devProtocol.getDevHubIp());
                devHubServerInfo.put("devHubPort", devProtocol.getDevHubPort());
                nativeCallDevHubJS("AcgDevHub.setDevHubServerInfo(" + devHubServerInfo.toJSONString() + ");");
            }
        }

        // Message shape shared by the call* methods, e.g. handlerId "h1" becomes
        // cgExtSDK.messageHandlers('nativeCallJs', {"methodName":"init","handlerId":"h1",...}).
        // Fastjson leaves out null values by default, so a null paramJson sends no data key.
        JSONObject initJson = new JSONObject();
        initJson.put("methodName", "init");
        initJson.put("handlerId", handlerId);
        initJson.put("data", paramJson);
        initJson.put("bizId", bizId);
        nativeCallJSMessageHandlers(bizId, initJson.toJSONString());
    }

    /**
     * Carries no handlerId, unlike init, prepare and the request messages.
     */
    public void callJSPublicEvent(String bizId, JSONObject paramJson) {
        JSONObject initJson = new JSONObject();
        initJson.put("methodName", "publicEvent");
        initJson.put("data", paramJson);
        initJson.put("bizId", bizId);
        nativeCallJSMessageHandlers(bizId, initJson.toJSONString());
    }

    /**
     * In dev hub mode the device resolution is queued before the prepare message.
     */
    public void callJsPrepare(String handlerId, JSONObject paramJson, String bizId) {
        if (DevHubUtils.isDevHubDebugMode(ContextUtil.getContext())) {
            JSONObject systemInfo = new JSONObject();
            systemInfo.put("deviceResolution", DeviceInfo.getResolution(ContextUtil.getContext()));
            nativeCallDevHubJS("AcgDevHub.setSystemInfo(" + systemInfo.toJSONString() + ");");
        }

        JSONObject prepareJson = new JSONObject();
        prepareJson.put("methodName", "prepare");
        prepareJson.put("handlerId", handlerId);
        prepareJson.put("data", paramJson);
        prepareJson.put("bizId", bizId);
        nativeCallJSMessageHandlers(bizId, prepareJson.toJSONString());
    }

    /**
     * Forwards the init result to the CGJSCoreProtocol instance registered for this bizId; with
     * none registered it only logs.
     */
    public void onInitCallBack(String bizId, String initResultStr) {
        CGJSCoreProtocol protocol = ZennoRioService.getMultipInstanceService(bizId, CGJSCoreProtocol.class);
        if (null != protocol) {
            LogUtil.e(TAG, "onInitCallBack, bizId="+bizId+",initResultStr="+initResultStr);
            protocol.onInitCallBack(bizId, initResultStr);
        }else{
            LogUtil.e(TAG, "onInitCallBack error, CGJSCoreProtocol is null");
        }
    }

    public void callJSRequestGameState(String handlerId, JSONObject paramJson, String bizId) {
        JSONObject requestJson = new JSONObject();
        requestJson.put("methodName", "requestGameState");
        requestJson.put("handlerId", handlerId);
        requestJson.put("data", paramJson);
        requestJson.put("bizId", bizId);
        nativeCallJSMessageHandlers(bizId, requestJson.toJSONString());
    }

    /**
     * The only flag in data is isForceDisconnect, e.g.
     * {"methodName":"retryConnect","bizId":...,"data":{"isForceDisconnect":true}}.
     */
    public void callJSRetryConnect(String bizId, boolean isForceDisconnect) {
        JSONObject retryJson = new JSONObject();
        retryJson.put("methodName", "retryConnect");
        retryJson.put("bizId", bizId);
        JSONObject dataJson = new JSONObject();
        dataJson.put("isForceDisconnect", isForceDisconnect);
        retryJson.put("data", dataJson);
        nativeCallJSMessageHandlers(bizId, retryJson.toJSONString());
    }

    public void callJSRequestRegionList(String handlerId, JSONObject paramJson, String bizId) {
        JSONObject requestJson = new JSONObject();
        requestJson.put("methodName", "requestRegionList");
        requestJson.put("handlerId", handlerId);
        requestJson.put("data", paramJson);
        requestJson.put("bizId", bizId);
        nativeCallJSMessageHandlers(bizId, requestJson.toJSONString());
    }

    public void callJSCheckNetworkSpeed(String handlerId, JSONObject paramJson, String bizId) {
        JSONObject initJson = new JSONObject();
        // The method name is spelled with a capital W; the JS handler must match it exactly.
        initJson.put("methodName", "checkNetWorkSpeed");
        initJson.put("handlerId", handlerId);
        initJson.put("data", paramJson);
        initJson.put("bizId", bizId);
        nativeCallJSMessageHandlers(bizId, initJson.toJSONString());
    }

    /**
     * dataJsonStr is spliced as a literal argument into a script, so it must be valid JavaScript
     * such as JSON object text. Calls made before a load, or after a failure or destroy has
     * cleared the handler, are dropped with a log.
     */
    public void nativeCallJSMessageHandlers(final String bizId, final String dataJsonStr) {
        if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            Handler jsRuntimeHandler = mJsRuntimeHandler;
            if (jsRuntimeHandler == null) {
                LogUtil.e(TAG, "error, mJSRuntimeHandler is null !!!");
                return;
            }
            jsRuntimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The context can be cleared by a failed load or destroy after this task
                        // was posted; the message is then dropped without an error.
                        if (mJsContext != null) {
                            LogUtil.e(TAG, "quickJS:window.cgExtSDK.messageHandlers:nativeCallJs, " + dataJsonStr);
                            String javascript = "window.cgExtSDK.messageHandlers('nativeCallJs', " + dataJsonStr + ")";
                            mJsContext.executeVoidScript(javascript, jsExecuteFileName);
                        }
                    } catch (Exception ex) {
                        //需要UT上报，js执行错误
                        ex.printStackTrace();
                        LogUtil.e(TAG, "jsRuntime execute failed:" + ex.getMessage());
                        if (TextUtils.isEmpty(bizId)) {
                            reportJsRuntimeError(ZennoRioService.getFirstBizId(), ex.getMessage(), "10");
                        } else {
                            reportJsRuntimeError(bizId, ex.getMessage(), "10");
                        }
                    }
                }
            });
        } else {
            // The WebView path runs a javascript: URL on the main thread and does nothing until
            // initWebView has set mWebView.
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:cgExtSDK.messageHandlers('nativeCallJs', " + dataJsonStr + ")");
                        LogUtil.e(TAG, "javascript:cgExtSDK.messageHandlers:nativeCallJs, " + dataJsonStr);
                    }
                }
            });
        }
    }

    /**
     * Runs raw dev hub script rather than a message object; errors are only logged, never reported
     * as tracking events.
     */
    public void nativeCallDevHubJS(final String devHubJs) {
        if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            Handler jsRuntimeHandler = mJsRuntimeHandler;
            if (jsRuntimeHandler == null) {
                LogUtil.e(TAG, "error, mJSRuntimeHandler is null !!!");
                return;
            }
            jsRuntimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mJsContext != null) {
                            LogUtil.e(TAG, "nativeCallDevHubJS, devHubJs:" + devHubJs);
                            mJsContext.executeVoidScript(devHubJs, jsExecuteFileName);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        LogUtil.e(TAG, "quickJS execute failed, msg:" + ex.getMessage());
                    }
                }
            });
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:" + devHubJs);
                        LogUtil.e(TAG, "javascript:cgExtSDK.messageHandlers:jsCallNativeCallback, " + devHubJs);
                    }
                }
            });
        }
    }

    /**
     * Same delivery as nativeCallJSMessageHandlers, but under the 'jsCallNativeCallback' handler
     * name, for native replies to calls the script made.
     */
    public void jsCallNativeCallbackMessageHandlers(final String bizId, final String dataJsonStr) {
        if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            Handler jsRuntimeHandler = mJsRuntimeHandler;
            if (jsRuntimeHandler == null) {
                LogUtil.e(TAG, "error, mJSRuntimeHandler is null !!!");
                return;
            }
            jsRuntimeHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mJsContext != null) {
                            LogUtil.e(TAG, "quickJS:cgExtSDK.messageHandlers:jsCallNativeCallback, " + dataJsonStr);
                            String javascript = "window.cgExtSDK.messageHandlers('jsCallNativeCallback', " + dataJsonStr + ")";
                            mJsContext.executeVoidScript(javascript, jsExecuteFileName);
                        }
                    } catch (Exception ex) {
                        //需要UT上报，js执行错误
                        ex.printStackTrace();
                        LogUtil.e(TAG, "jsRuntime execute failed:" + ex.getMessage());
                        if (TextUtils.isEmpty(bizId)) {
                            reportJsRuntimeError(ZennoRioService.getFirstBizId(), ex.getMessage(), "10");
                        } else {
                            reportJsRuntimeError(bizId, ex.getMessage(), "10");
                        }
                    }
                }
            });
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl("javascript:cgExtSDK.messageHandlers('jsCallNativeCallback', " + dataJsonStr + ")");
                        LogUtil.e(TAG, "javascript:cgExtSDK.messageHandlers:jsCallNativeCallback, " + dataJsonStr);
                    }
                }
            });
        }
    }

    //上报UT埋点，JsRuntime运行错误
    private void reportJsRuntimeError(final String bizId, final String errorMsg, final String errorCode) {
        Map<String, String> utArgs = new HashMap<>();
        utArgs.put("errorMsg", errorMsg);
        utArgs.put("event", "JSRuntimeError");
        CGPaasUTProtocol protocol = ZennoRioService.getMultipInstanceService(bizId, CGPaasUTProtocol.class);
        if (protocol != null) {
            protocol.trackCustomEvent(errorCode, "event", "JSRuntimeError", utArgs);
        }
    }


    /**
     * Runs on the runtime thread. The context is closed before the runtime it was created from,
     * and both fields are cleared.
     */
    private void closeJsRuntime() {
        if (mJsContext != null) {
            mJsContext.close();
        }
        if (mQuickJs != null) {
            mQuickJs.close();
        }
        mJsContext = null;
        mQuickJs = null;
    }

    /**
     * The fields are cleared and pending runnables removed on the calling thread, so queued
     * scripts are dropped rather than run during shutdown. The thread is quit later on the main
     * thread, after work posted in between has run. Only a thread that is still alive gets quit.
     */
    private void releaseJsRuntimeThread() {
        // Snapshots the fields so the main-thread task quits the thread it was given even if a new
        // load starts a new thread in the meantime.
        final Handler jsRuntimeHandler = mJsRuntimeHandler;
        final HandlerThread handlerThread = mHandlerThread;
        mJsRuntimeHandler = null;
        mHandlerThread = null;
        if (jsRuntimeHandler != null) {
            jsRuntimeHandler.removeCallbacksAndMessages(null);
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // quitSafely still runs messages already due, so a task posted to this thread
                // before the quit, such as destroy's close, still executes.
                if (handlerThread != null && handlerThread.isAlive()) {
                    handlerThread.quitSafely();
                }
            }
        });
    }

    /**
     * Releases the runtime thread and closes the context and runtime on it once the current script
     * ends, or on the caller's thread when there is no runtime thread.
     */
    public void destroy() {
        // Captures the current objects before the fields are nulled, so the close acts on them
        // even if a new load creates a new runtime meanwhile.
        final JSContext jsContext = mJsContext;
        final QuickJS quickJs = mQuickJs;
        final Handler jsRuntimeHandler = mJsRuntimeHandler;
        Runnable closeRunnable = new Runnable() {
            @Override
            public void run() {
                if (jsContext != null) {
                    jsContext.close();
                }
                if (quickJs != null) {
                    quickJs.close();
                }
            }
        };
        mJsContext = null;
        mQuickJs = null;
        // Resetting to loading means the next non-forced load rebuilds the runtime instead of
        // reporting a stale success or failure.
        mJsState = JS_LOADING;
        mWebView = null;
        releaseJsRuntimeThread();
        // The close is posted after releaseJsRuntimeThread cleared the queue, so it runs once the
        // current script finishes; if there is no handler or the post is refused because the
        // thread has quit, it runs here on the caller's thread.
        if (jsRuntimeHandler == null || !jsRuntimeHandler.post(closeRunnable)) {
            closeRunnable.run();
        }
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order; any exception
     * during enumeration, or no such address, yields an empty string.
     */
    private String getIPAddress() {
        try {
            List <NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf: interfaces) {
                List < InetAddress > addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr: addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }
}
