/*
 * Receives calls from JavaScript through one @JavascriptInterface entry point, parses each JSON
 * message into a CGJSMethodInfo and dispatches it by methodName to a handler. Handlers look up SDK
 * services per bizId or hand the payload to ZennoRioSDK. Under the QuickJS runtime, messages are
 * queued onto one lazily started handler thread and run one at a time in post order; under other
 * runtimes they run on the calling thread. Several replies go back to JavaScript asynchronously
 * through JSBridgeUtil, keyed by handlerId and bizId. The hot-fix path runs in sequence: download
 * the zip, unzip it on the AsyncTask pool, then save the version and MD5 preferences.
 */
package com.alibaba.zennorio.sdk.jsbridge;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.alibaba.zennorio.base.global.CGConfig;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.cgexecutor.tbhandler.CGHandlerThread;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.event.GameEventUtil;
import com.alibaba.zennorio.sdk.network.CGPingManager;
import com.alibaba.zennorio.sdk.network.detect.tool.PingListener;
import com.alibaba.zennorio.sdk.network.detect.tool.PingResult;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.sdk.utils.FileUtils;
import com.alibaba.zennorio.sdk.utils.JsonUtil;
import com.alibaba.zennorio.sdk.utils.NetworkUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.model.CGJSMethodInfo;
import com.alibaba.zennorio.service.model.gamepad.CGControlResModel;
import com.alibaba.zennorio.service.model.gamepad.CGGamepad;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.zennorio.service.protocol.CGPaasUTProtocol;
import com.alibaba.zennorio.service.utils.ContextUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.downloader.api.DLFactory;
import com.taobao.downloader.api.Request;
import com.taobao.downloader.inner.IEnLoaderListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Instance state is the lazily started callback thread and its Handler, an execution counter used
 * for logging, and the last unzip task; everything else a handler needs comes from the message
 * itself.
 */
public class AndroidJSBridgeMethod {
    private static final String TAG = "AndroidJSBridgeMethod";
    private static final String METHOD_MTOP = "mtop";
    private static final String METHOD_UT = "ut";
    private static final String METHOD_LOG = "log";
    private static final String METHOD_EVENT = "event";
    private static final String METHOD_PING = "ping";
    private static final String METHOD_NETWORKSTATUS = "networkStatus";
    public static final String METHOD_SHORT_MEASURE = "shortMeasure";
    public static final String METHOD_LONG_MEASURE = "longMeasure";

    public static final String METHOD_ISV_START_STREAM = "isv_start_stream";
    public static final String METHOD_ISV_STOP_STREAM = "isv_stop_stream";
    public static final String METHOD_ISV_DESTROY = "isv_destroy";
    public static final String METHOD_ISV_RETRY_CONNECT = "isv_retryConnect";
    public static final String METHOD_ISV_MODIFY_CODEC_CONNECT = "isv_modifyCodecConnect";
    public static final String METHOD_ISV_FORCE_RECONNECT = "isv_forceReConnect";

    public static final String METHOD_UPDATE_GAME_INFO = "updateGameInfo";
    public static final String METHOD_UPDATE_CONTROLLER_LIST = "updateControllerList";
    public static final String METHOD_DOWNLOAD_UNZIP_HOTFIX = "downloadUnzipHotFix";
    public static final String METHOD_DELETE_CACHE_HOTFIX = "deleteCacheHotFix";
    public static final String METHOD_JS_ERROR = "jsError";

    /**
     * Holds only the most recently started unzip task; a later hot-fix download overwrites the
     * reference, while earlier tasks keep running.
     */
    private AsyncTask mUnzipTask;
    private HandlerThread mJSCallBackHandlerThread;
    private Handler mJSCallBackHandler;
    /**
     * Incremented only inside runnables posted to the callback thread, so concurrent QuickJS
     * messages never update it at the same time.
     */
    private int mJSCallBackExecuteId = 0;
    private final int BIG_NUMBER = 1000000; //当大于这个数时，需要将mJSCallBackExecuteId清零

    /**
     * The preload version and both ES5 MD5 keys are written together after a successful unzip; the
     * invalid-version key is only read here, to skip a download.
     */
    public static final String KEY_ES5_HTML_MD5 = "es5_html_md5";
    public static final String KEY_ES5_JS_MD5 = "es5_js_md5";
    public static final String KEY_PRELOAD_HOTFIX_JS_VER = "preload_hotfix_js_ver";
    public static final String KEY_INVALID_HOTFIX_JS_VER = "invalid_hotfix_js_ver";

    @JavascriptInterface
    public void messageHandlers(final String handler, final String data) {
        if (TextUtils.isEmpty(handler) || TextUtils.isEmpty(data)) {
            LogUtil.e(TAG, "messageHandlers error. handler:" + handler + " data:" + data, new Throwable());
            return;
        }
        if (CGConfig.getInstance().getJSRuntimeType().equals(CGJSRuntimeType.QUICKJS)) {
            // Created on the first QuickJS message and reused afterwards, so every later message
            // queues behind earlier ones on the same looper.
            if (mJSCallBackHandler == null || mJSCallBackHandlerThread == null) {
                mJSCallBackHandlerThread = new CGHandlerThread("acg-jsCallBackThread");
                mJSCallBackHandlerThread.start();
                mJSCallBackHandler = new Handler(mJSCallBackHandlerThread.getLooper());
            }
            mJSCallBackHandler.post(new Runnable() {


                @Override
                public void run() {
                    mJSCallBackExecuteId++;
                    // Wraps the counter once it passes BIG_NUMBER: after 1000000, the next
                    // increment gives 1000001, which is reset to 0 and logged as id 0.
                    if (mJSCallBackExecuteId > BIG_NUMBER) {
                        mJSCallBackExecuteId = 0;
                    }
                    // The id is copied before dispatch so that the start and finish log lines for
                    // one message show the same id.
                    long curExecId = mJSCallBackExecuteId;
                    LogUtil.e(TAG, "jsCallNative execute start, id:" + curExecId);
                    dealMessageHandlers(data);
                    LogUtil.e(TAG, "jsCallNative execute finish, id:" + curExecId);
                }
            });
        } else {
            // Non-QuickJS runtimes handle the message synchronously on the bridge thread that
            // invoked messageHandlers.
            dealMessageHandlers(data);
        }
    }


    /**
     * Parses the message once. Handlers that read nested fields themselves receive the raw data
     * string, and the rest receive the parsed CGJSMethodInfo. Any exception, including the
     * NullPointerException from switching on a null methodName, is caught and printed, so a bad
     * message never propagates back into JavaScript.
     */
    private void dealMessageHandlers(String data) {
        try {
            CGJSMethodInfo methodInfo = JSON.parseObject(data, CGJSMethodInfo.class);
            String methodName = methodInfo.methodName;
            String bizId = methodInfo.bizId;

            LogUtil.e(TAG, "dealMessageHandlers " + methodInfo);

            switch (methodName) {
                case METHOD_MTOP:
                    dealMtopRequest(methodInfo);
                    break;
                case METHOD_PING:
                    dealPingManager(methodInfo);
                    break;
                case METHOD_UT:
                    dealUT(data, bizId);
                    break;
                case METHOD_EVENT:
                    dealJsEvent(methodInfo);
                    break;
                case METHOD_NETWORKSTATUS:
                    dealNetWorkStatus(methodInfo);
                    break;
                // All six isv_ names share one path that forwards the raw JSON unchanged to
                // ZennoRioSDK.dealMethod.
                case METHOD_ISV_START_STREAM:
                case METHOD_ISV_DESTROY:
                case METHOD_ISV_RETRY_CONNECT:
                case METHOD_ISV_MODIFY_CODEC_CONNECT:
                case METHOD_ISV_FORCE_RECONNECT:
                case METHOD_ISV_STOP_STREAM:
                    dealISV(data, bizId);
                    break;
                case METHOD_UPDATE_GAME_INFO:
                    dealGameInfo(methodInfo);
                    break;
                case METHOD_UPDATE_CONTROLLER_LIST:
                    dealControllerList(methodInfo, bizId);
                    break;
                case METHOD_JS_ERROR:
                    dealJSError(data, bizId);
                    break;
                case METHOD_SHORT_MEASURE:
                    dealShortTest(methodInfo);
                    break;
                case METHOD_LONG_MEASURE:
                    dealLongTest(methodInfo);
                    break;
                case METHOD_LOG:
                    // The whole raw message, not just its data field, is logged under the
                    // JSBridgeLog tag.
                    LogUtil.e("JSBridgeLog", data);
                    break;
                case METHOD_DOWNLOAD_UNZIP_HOTFIX:
                    dealDownloadUnzipJs(data, bizId);
                    break;
                case METHOD_DELETE_CACHE_HOTFIX:
                    deleteCacheHotFix();
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes five unpacked hot-fix files from the app cache directory; the version and MD5
     * preferences written after unzip are not touched here.
     */
    private void deleteCacheHotFix() {
        FileUtils.deleteFile(ContextUtil.getContext().getCacheDir() + File.separator + "native-es5.html");
        FileUtils.deleteFile(ContextUtil.getContext().getCacheDir() + File.separator + "native-es5.js");
        FileUtils.deleteFile(ContextUtil.getContext().getCacheDir() + File.separator + "native-es5-inline.html");
        FileUtils.deleteFile(ContextUtil.getContext().getCacheDir() + File.separator + "native.html");
        FileUtils.deleteFile(ContextUtil.getContext().getCacheDir() + File.separator + "native.js");
    }

    private void dealDownloadUnzipJs(String data, String bizId) {
        // Expects {"data":{"hotFixJs":{"hotFixUrl", "hotFixVer", "md5_native_es5_html",
        // "md5_native_es5_js"}}}. Each level is read with getString and parsed again, so a nested
        // object or a string holding JSON both work.
        JSONObject dataJson = JSON.parseObject((JSON.parseObject(data)).getString("data"));
        if (null == dataJson) {
            LogUtil.e(TAG, "dealDownloadUnzipJs error, dataObj is null");
            return;
        }
        JSONObject hotJs = JSON.parseObject(dataJson.getString("hotFixJs"));
        if (null == hotJs) {
            LogUtil.e(TAG, "dealDownloadUnzipJs error, hotFixJsConfig is null");
            return;
        }
        String hotFixUrl = hotJs.getString("hotFixUrl");
        String hotFixVer = hotJs.getString("hotFixVer");
        String es5HtmlMd5 = hotJs.getString("md5_native_es5_html");
        String es5JsMd5 = hotJs.getString("md5_native_es5_js");

        String preloadHotFixJsVer = StorageTools.getPreference(ContextUtil.getContext(), KEY_INVALID_HOTFIX_JS_VER);
        // Skips the download when the stored invalid version equals the requested one: stored "3"
        // with request "3" returns here, while request "4" proceeds.
        if (!TextUtils.isEmpty(preloadHotFixJsVer) && preloadHotFixJsVer.equals(hotFixVer)) {
            LogUtil.e(TAG, "stop download, hotFixVer is invalid" +
                    " bizId=" + bizId);
            return;
        }
        // The three preferences are written only in onSuccess, so a failed download or unzip
        // leaves the previously stored version and MD5 values in place.
        hotPatchJs(bizId, hotFixUrl, new FileUtils.UnZipCallBack() {
            @Override
            public void onSuccess() {
                LogUtil.e(TAG, "unZip success" +
                        " bizId=" + bizId);
                reportHotFixJsEvent(bizId, "unZip", true, "");
                StorageTools.savePreference(ContextUtil.getContext(), KEY_PRELOAD_HOTFIX_JS_VER, hotFixVer);
                StorageTools.savePreference(ContextUtil.getContext(), KEY_ES5_HTML_MD5, es5HtmlMd5);
                StorageTools.savePreference(ContextUtil.getContext(), KEY_ES5_JS_MD5, es5JsMd5);
            }

            @Override
            public void onFail(String errMsg) {
                LogUtil.e(TAG, "unZip fail" +
                        " bizId=" + bizId);
                reportHotFixJsEvent(bizId, "unZip", false, errMsg);
            }
        });
    }

    /**
     * Queues an uncached, immediate-priority download to temp.zip in the cache directory. A
     * download error only reports the event and does not call callBack. Exceptions while building
     * or queueing the request are printed and swallowed, and callBack is not invoked.
     */
    public void hotPatchJs(final String bizId, final String jsUrl, final FileUtils.UnZipCallBack callBack) {
        try {
            Request request = new Request
                    .Build()
                    .setUrl(jsUrl)
                    .setUseCache(false)
                    .setPriority(Request.Priority.IMMEDIATE)
                    .setName("temp.zip")
                    .setCachePath(ContextUtil.getContext().getCacheDir().toString())
                    .setNetwork(Request.Network.MOBILE)
                    .setListener(new IEnLoaderListener() {

                        @Override
                        public void onStart() {
                            LogUtil.e(TAG, "hotPatchJs download onStart" +
                                    " bizId=" + bizId);
                        }

                        @Override
                        public void onPaused(boolean b) {
                        }

                        @Override
                        public void onProgress(long finished, long total) {
                            // Multiplies as a long before dividing so the integer division does
                            // not truncate small ratios to 0: finished 512 of total 2048 gives
                            // 51200 / 2048 = 25.
                            int len = (int) (((long) 100 * finished) / total);
                            LogUtil.e(TAG, jsUrl + " onProgress = " + len);
                        }

                        @Override
                        public void onCanceled() {

                        }

                        @Override
                        public void onCompleted(boolean fromCache, long elapsed, String cachePath) {
                            // cachePath is the downloaded archive. It is unpacked into the same
                            // cache directory that deleteCacheHotFix later clears.
                            LogUtil.d(TAG, "hotFixJs download onCompleted:" + cachePath);
                            reportHotFixJsEvent(bizId, "download", true, "");
                            unZipJsFile(cachePath, ContextUtil.getContext().getCacheDir().toString(), callBack);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            LogUtil.e(TAG, "onError:errorcode=" + code + ",message=" + msg +
                                    " bizId=" + bizId);
                            // Reports a download failure to JavaScript with the downloader's
                            // message as msg.
                            reportHotFixJsEvent(bizId, "download", false, msg);
                        }
                    }).build();
            DLFactory.getInstance().getRequestQueue().add(request);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on THREAD_POOL_EXECUTOR, so separate hot-fix unzips can run in parallel instead of
     * queuing on the serial default executor. Exceptions thrown out of unZipFolder are only logged
     * here and are not passed to callBack by this method.
     */
    private void unZipJsFile(final String cachePath, final String outPath, final FileUtils.UnZipCallBack callBack) {
        mUnzipTask = new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                try {
                    FileUtils.unZipFolder(cachePath, outPath, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e(TAG, "unzip Error:" + e.toString());
                }
                return null;
            }
        };
        mUnzipTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Flattens the boolean to "1" or "0" and posts the event to JavaScript under the name
     * "hotFixJs" with category "paas". For example, a failed download sends event=download,
     * value=0 and msg set to the error text.
     */
    private void reportHotFixJsEvent(String bizId, String event, boolean value, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", event);
        params.put("value", value ? "1" : "0");
        params.put("msg", msg);
        JSBridgeUtil.postJsLogToJS(bizId, "hotFixJs", "paas", params);
    }


    /**
     * data is JSON for a CGControlResModel whose controllersData is itself a JSON array string,
     * parsed again into CGGamepad objects. An empty controllersData passes a null list, logged as
     * count 0. Nothing is applied if no CGGameCoreProtocol is registered for bizId or the model
     * parses to null.
     */
    private void dealControllerList(CGJSMethodInfo methodInfo, String bizId) {
        if (TextUtils.isEmpty(methodInfo.data)) {
            LogUtil.e(TAG, "dealControllerList error, methodInfo.data is empty!");
            return;
        }
        CGGameCoreProtocol gameCoreProtocol = ZennoRioService.getMultipInstanceService(bizId, CGGameCoreProtocol.class);
        LogUtil.e(TAG, "dealControllerList, begin parseArray controllerData" + ",protocol=" + gameCoreProtocol);
        if (gameCoreProtocol != null) {
            CGControlResModel model = JSONObject.parseObject(methodInfo.data, CGControlResModel.class);
            if (model != null) {
                List<CGGamepad> list = null;
                if (!TextUtils.isEmpty(model.controllersData)) {
                    list = JSONObject.parseArray(model.controllersData, CGGamepad.class);
                }
                LogUtil.e(TAG, "dealControllerList finish" + ",count=" + (list == null ? 0 : list.size()) + ",gameType=" + model.gameType + ",isVertical=" + model.isVertical + ", isManual=" + model.isManual);
                gameCoreProtocol.setGamePadControllers(list, model.gameType, model.isVertical, model.isManual);
            }
        }
    }

    /**
     * Reads message, stack and filename from the nested data object and tracks them as a custom
     * event with chain type "0", action "event" and entity "WebViewError". A missing data object
     * throws, and the exception is caught and printed.
     */
    private void dealJSError(String data, String bizId) {
        try {
            JSONObject dataJson = JSON.parseObject(data);
            String message = dataJson.getJSONObject("data").getString("message");
            String stack = dataJson.getJSONObject("data").getString("stack");
            String filename = dataJson.getJSONObject("data").getString("filename");
            LogUtil.e(TAG, "WebView Error: " + "bizId=" + bizId + " message:" + message + ", fileName:" + filename + ", stack:" + stack);

            Map<String, String> params = new HashMap<>();
            params.put("message", message);
            params.put("filename", filename);
            params.put("stack", stack);
            params.put("event", "WebViewError");
            CGPaasUTProtocol utProtocol = ZennoRioService.getMultipInstanceService(bizId, CGPaasUTProtocol.class);
            if (utProtocol != null) {
                utProtocol.trackCustomEvent("0", "event", "WebViewError", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dealNetWorkStatus(final CGJSMethodInfo methodInfo) {
        String mode = null;
        String host = null;
        // The network type is read before parsing, so a malformed or empty payload still gets a
        // reply carrying the raw type.
        final int networkStatus = NetworkUtil.getNetworkType(ApplicationUtil.getApplication());
        try {
            if (TextUtils.isEmpty(methodInfo.data)) {
                LogUtil.e(TAG, "dealNetWorkStatus methodInfo.data is empty!");
            } else {
                //networkStatus的data
                JSONObject dataJson = JSON.parseObject(methodInfo.data);
                if (dataJson != null) {
                    if (dataJson.containsKey("mode")) {
                        mode = dataJson.getString("mode");
                    }
                    if (dataJson.containsKey("host")) {
                        host = dataJson.getString("host");
                    }
                } else {
                    LogUtil.e(TAG, "dealNetWorkStatus subDataJson is null!");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.e(TAG, "dealNetWorkStatus : mode=" + mode + " networkStatus=" + networkStatus);
        //网络不可用、不是ping模式或者 host为空时直接返回
        if (networkStatus <= 0 || (!("udp".equals(mode)) && !("ping".equals(mode))) || TextUtils.isEmpty(host)) {
            JSBridgeUtil.postNetworkStatusResultToJS(networkStatus, methodInfo.handlerId, methodInfo.bizId);
            return;
        }
        //创建ping任务
        CGPingManager.getInstance().pingTask(methodInfo, "", "", new PingListener() {
            @Override
            public void onFinish(PingResult pingResult) {
                int realNetworkStatus = networkStatus;
                // A failed probe overrides the type with -1: code 200 with rtt 35 keeps the
                // earlier type, while code 200 with rtt 0, or any non-200 code, sends -1.
                if (pingResult.code != 200 || pingResult.rtt <= 0) {
                    realNetworkStatus = -1;
                }
                LogUtil.d(TAG, "dealNetWorkStatus : rtt=" + pingResult.rtt + " realNetworkStatus=" + realNetworkStatus);
                JSBridgeUtil.postNetworkStatusResultToJS(realNetworkStatus, methodInfo.handlerId, methodInfo.bizId);
            }
        });
    }

    private void dealISV(String data, String bizId) {
        ZennoRioSDK.dealMethod(bizId, data);
    }

    /**
     * The args field is a JSON string inside data and is parsed into a map that is passed whole,
     * chainType entry included, to trackCustomEvent. Chain type defaults to "10" unless args
     * supplies chainType. Missing fields throw, and the exception is caught and printed.
     */
    private void dealUT(String data, String bizId) {
        try {
            JSONObject dataJson = JSON.parseObject(data);
            String entityName = dataJson.getJSONObject("data").getString("entity");
            String action = dataJson.getJSONObject("data").getString("event");
            String args = dataJson.getJSONObject("data").getString("args");

            Map<String, String> argsJson = JSON.parseObject(args, HashMap.class);
            String chainType = "10";
            if (argsJson.containsKey("chainType")) {
                chainType = argsJson.get("chainType");
            }
            CGPaasUTProtocol utProtocol = ZennoRioService.getMultipInstanceService(bizId, CGPaasUTProtocol.class);
            if (utProtocol != null) {
                utProtocol.trackCustomEvent(chainType, action, entityName, argsJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only when sdkInited is true, sending {"isSDKInitSuccess":true} to onInitCallBack for
     * this bizId. If sdkInited is false or missing, getBoolean yields false or null and only the
     * log line is written.
     */
    private void dealGameInfo(CGJSMethodInfo methodInfo) {
        if (TextUtils.isEmpty(methodInfo.data)) {
            LogUtil.e(TAG, "dealGameInfo error, methodInfo.data is empty!");
            return;
        }
        JSONObject dataJson = JSON.parseObject(methodInfo.data);
        if (dataJson == null) {
            LogUtil.e(TAG, "dealGameInfo error, subDataJson is null!");
            return;
        }
        Boolean isSDKInit = dataJson.getBoolean("sdkInited");
        LogUtil.e(TAG, "dealGameInfo, sdkInit:" + isSDKInit);
        if (isSDKInit != null && isSDKInit) {
            if (ZennoRioSDK.getJsBridgeManager() != null) {
                JSONObject initSuccessData = new JSONObject();
                initSuccessData.put("isSDKInitSuccess", true);
                ZennoRioSDK.getJsBridgeManager().onInitCallBack(methodInfo.bizId, initSuccessData.toJSONString());
            } else {
                LogUtil.e(TAG, "error, getCGJSBridgeManager is null!");
            }
        }
    }

    /**
     * Events of type "980" are consumed internally by code and never reach the listener service.
     * Every other type is forwarded, with code 103020 first reporting an init failure and code
     * 201010 also reporting statistics after forwarding.
     */
    private void dealJsEvent(CGJSMethodInfo methodInfo) {
        if (TextUtils.isEmpty(methodInfo.data)) {
            LogUtil.e(TAG, "dealJsEvent error, methodInfo.data is empty!");
            return;
        }
        // 事件的data
        JSONObject dataJson = JSON.parseObject(methodInfo.data);
        if (dataJson == null) {
            LogUtil.e(TAG, "dealJsEvent error, subDataJson is null!");
            return;
        }
        String type = dataJson.getString("type");
        String code = dataJson.getString("code");
        Object msg = dataJson.get("msg");
        try {
            // Only three codes are handled under type "980"; any other code is ignored. msg is
            // converted with String.valueOf, so a JSON object becomes its JSON text and a missing
            // msg becomes "null".
            if ("980".equals(type)) {
                if ("9802701000".equals(code)) {
                    ZennoRioSDK.dealConfig(String.valueOf(msg), methodInfo.bizId);
                } else if ("980201010".equals(code)) {
                    doSlotAndAccsMessage(String.valueOf(msg), methodInfo.bizId);
                } else if ("9802701020".equals(code)) {
                    JSONArray ja = JSONObject.parseArray(String.valueOf(msg));
                    JSBridgeUtil.savePingRTTStr(ja);
                }
            } else {
                // A non-980 event without a code throws here, and the catch below swallows it, so
                // the event reaches no listener.
                if (code.equals("103020")) {
                    if (ZennoRioSDK.getJsBridgeManager() != null) {
                        JSONObject failData = new JSONObject();
                        failData.put("isSDKInitSuccess", false);
                        ZennoRioSDK.getJsBridgeManager().onInitCallBack(methodInfo.bizId, failData.toJSONString());
                    }
                }

                // 其余事件转发给监听者
                String level = dataJson.getString("level");
                CGPaaSListenerProtocol service = ZennoRioService.getMultipInstanceService(methodInfo.bizId, CGPaaSListenerProtocol.class);
                if (service != null) {
                    service.onListener(methodInfo.handlerId, level, type, code, msg);
                }

                if ("201010".equals(code)) {
                    GameEventUtil.reportStatisticsDataReceived(ApplicationUtil.getApplication(), "201010", methodInfo.bizId);
                }
            }
        } catch (Exception unknown) {
            unknown.printStackTrace();
        }
    }

    private void dealPingManager(CGJSMethodInfo methodInfo) {
        // Ping requests pass mode 1 to ZennoRioSDK.dealPing; shortMeasure reuses the same entry
        // with mode 2.
        ZennoRioSDK.dealPing(methodInfo, 1);
    }

    private void dealShortTest(CGJSMethodInfo methodInfo) {
        ZennoRioSDK.dealPing(methodInfo, 2);
    }

    private void dealLongTest(CGJSMethodInfo methodInfo) {
        // Long measurement has its own SDK entry and takes no mode argument.
        ZennoRioSDK.dealLongTest(methodInfo);
    }

    /**
     * Only messages of type "mtop" or "accs" are acted on. An optional setting object is pushed to
     * the game core before dealGameInit receives the raw data string, so the slot settings are in
     * place first.
     */
    private void doSlotAndAccsMessage(String data, String bizId) {
        JSONObject dataJson = JSON.parseObject(data);
        LogUtil.e(TAG, "dataJson :" + dataJson);
        String type = dataJson.getString("type");
        if (METHOD_MTOP.equals(type) || "accs".equals(type)) {
            String realData = dataJson.getString("data");
            JSONObject realDataJson = JSONObject.parseObject(realData);
            if (realDataJson != null && realDataJson.containsKey("setting")) {
                setSlotSettingConfig(realDataJson.getJSONObject("setting").toJSONString(), bizId);
            }
            ZennoRioSDK.dealGameInit(realData, bizId);
        }
    }

    private void setSlotSettingConfig(String settingConfig, String bizId) {
        CGGameCoreProtocol gameCoreProtocol = ZennoRioService.getMultipInstanceService(bizId, CGGameCoreProtocol.class);
        if (gameCoreProtocol != null) {
            gameCoreProtocol.setSlotSettingConfig(settingConfig);
        }
    }

    /**
     * Builds a CGHttpRequest from the data fields and sends it asynchronously; the response is
     * posted back to JavaScript together with the parsed header. If any step throws, for example a
     * missing header, a non-numeric timeout or a missing apiName, the exception is caught, no
     * request is sent and JavaScript gets no reply.
     */
    private void dealMtopRequest(final CGJSMethodInfo methodInfo) {
        if (TextUtils.isEmpty(methodInfo.data)) {
            LogUtil.e(TAG, "dealMtopRequest error, methodInfo.data is empty!");
            return;
        }
        JSONObject dataJson = JSON.parseObject(methodInfo.data);
        if (dataJson == null) {
            LogUtil.e(TAG, "dealMtopRequest error, subDataJson is null!");
            return;
        }

        try {
            final JSONObject headerJson = JSON.parseObject(dataJson.getString("header")); //mtop header
            CGHttpRequestProtocol requestProtocol = ZennoRioService.getMultipInstanceService(methodInfo.bizId, CGHttpRequestProtocol.class);

            CGHttpRequest request = new CGHttpRequest(methodInfo.bizId);
            request.method = dataJson.getString("method");
            request.parameters = JsonUtil.parseJsonStrToMap(dataJson.getString("param"));
            request.version = dataJson.getString("apiVersion");
            request.apiName = dataJson.getString("apiName");
            request.domain = dataJson.getString("domain");

            // Error events are enabled for every apiName except those containing "endpoint.query":
            // "a.endpoint.query.list" keeps the default, while "a.user.get" sets the flag.
            if (!request.apiName.contains("endpoint.query")) {
                request.needSendErrorEvent = true;
            }

            // Long.parseLong requires timeout to be a numeric string such as "8000"; any other
            // value throws NumberFormatException into the catch.
            request.timeoutMilliseconds = Long.parseLong(dataJson.getString("timeout"));
            request.headerSystemMap = JsonUtil.parseJsonStrToMap(headerJson.getString("x-cgw-systemInfo"));
            if (headerJson.containsKey("x-cgw-accountId")) {
                request.accountId = headerJson.getString("x-cgw-accountId");
            }

            // retryCount overrides the request's default only when the field is present.
            if (dataJson.getInteger("retryCount") != null) {
                request.retryCount = dataJson.getInteger("retryCount");
            }

            requestProtocol.asyncRequest(request, new CGHttpCallBack() {
                @Override
                public void callBack(CGHttpResponse httpResponse) {
                    JSBridgeUtil.postMtopResultToJS(httpResponse, methodInfo.methodName, methodInfo.handlerId, methodInfo.bizId, headerJson);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
