/*
 * Builds JSON messages for the JavaScript side of a bridge and hands them, serialized, to the
 * manager returned by ZennoRioSDK.getJsBridgeManager(). Messages carry a methodName and a bizId,
 * most carry a data field, and results for a JS request also carry the caller's handlerId. Event
 * pushes go through nativeCallJSMessageHandlers, while network status, ping, short and long
 * measure and mtop results go through jsCallNativeCallbackMessageHandlers. When no manager is
 * available, the built message is dropped without error. The only shared state is the brief ping
 * summary written by savePingRTTStr and read by getPingRTTStr.
 */
package com.alibaba.zennorio.sdk.jsbridge;

import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Holds only static members, so callers use it without creating an instance.
 */
public class JSBridgeUtil {
    /**
     * Where these values are used, they are written into the methodName field of outgoing
     * messages, so changing a value changes what the JS side receives.
     */
    private static final String HANDLER_PING = "ping";
    private static final String HANDLER_CLEARUP_CLUSTER_TYPE = "clearUpClusterType";
    private static final String HANDLER_SWITCH_CLUSTER_TYPE = "switchClusterType";
    private static final String HANDLER_REFRESH_CONFIG = "refreshConfig";
    private static final String HANDLER_GAMING_CONFIG = "setGamingConfig";
    private static final String HANDLER_NETWORKSTATUS = "networkStatus";
    public static final String HANDLER_UPDATE_NETWORKSTATUS = "updateNetworkStatus";
    private static final String HANDLER_MTOP = "mtop";
    private static final String HANDLER_BINDACCS = "bindAccs";
    private static final String HANDLER_BINDACCSUSER = "bindAccsUser";
    private static final String HANDLER_ACCS = "accs";
    private static final String HANDLER_SHORT_MEASURE = "shortMeasure";
    private static final String HANDLER_UPDATE_NATIVE_INFO = "updateNativeInfo";
    private static final String HANDLER_EVENT = "event";
    private static final String HANDLER_SEND_JS_LOG = "sendJsLog";
    private static final String HANDLER_METHOD = "method";
    private static final String HANDLER_ISV_GAME_ERROR = "isv_onGameError";
    private static final String HANDLER_ISV_GAME_INFO = "isv_onGameInfo";
    private static final String HANDLER_ISV_GAME_STATISTICS = "isv_onGameStatistics";
    private static final String HANDLER_ISV_GAME_SCREEN = "isv_onGameScreen";
    private static final String HANDLER_MANUAL_UPDATE_CONTROLLER_LIST = "manualUpdateControllerList";

    //isv 应用回到前台
    private static final String HANDLER_ISV_ON_RESUME = "onResume";
    //isv 应用退入后台
    private static final String HANDLER_ISV_ON_PAUSE = "onPause";
    //业务数据
    private static final String HANDLER_ISV_GAME_DATA = "isv_onGameData";

    private static final String TAG = "JSBridgeUtil";

    /**
     * Brief ping summary shared across calls; it stays empty until savePingRTTStr runs and is
     * replaced whole on each save.
     */
    private static String mPingRTTStr = "";

    /**
     * The args map is first turned into a JSON string and then nested, so JS receives args as a
     * string to parse again; a map that cannot be converted becomes "{}".
     */
    public static void postJsLogToJS(String bizId, String event, String entity, Map<String, Object> args) {
        JSONObject jsonData = new JSONObject();
        jsonData.put("event", event);
        jsonData.put("entity", entity);
        jsonData.put("args", parseMapToString(args));

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_SEND_JS_LOG);
        jsonObject.put("data", jsonData);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * Delegates with null data, so the message has no payload.
     */
    public static void postISVMethodToJS(String bizId, String handlerId, String methodName) {
        postISVMethodToJS(bizId, handlerId, methodName, null);
    }

    public static void postISVMethodToJS(String bizId, String handlerId, String methodName, JSONObject jsonData) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", methodName);
        jsonObject.put("handlerId", handlerId);
        // A null jsonData is stored as null and left out by fastjson's default serialization, so
        // the JS side sees no data key at all.
        jsonObject.put("data", jsonData);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * Wraps the code and text as {"code":code,"data":msg}, the same shape postISVOnGameError uses.
     */
    public static void postISVOnGameInfo(String bizId, int code, String msg) {
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("data", msg);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_ISV_GAME_INFO);
        jsonObject.put("data", data);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    public static void postISVOnGameError(String bizId, int code, String msg) {
        String msg2 = msg;
        // Only code 1001 has its text Base64-encoded; NO_WRAP keeps the result on one line, e.g.
        // "hi" becomes "aGk=". Every other code passes the text through unchanged.
        if(code == 1001) {
            msg2 = Base64.encodeToString(msg.getBytes(), Base64.NO_WRAP);
            LogUtil.e(TAG, "bizId=" + bizId + " 1001 base64:" + msg2);
        }
        JSONObject data = new JSONObject();
        data.put("code", code);
        data.put("data", msg2);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_ISV_GAME_ERROR);
        jsonObject.put("data", data);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * The sls flag is copied as uploadSls next to the text, so both arrive together in one data
     * object.
     */
    public static void postISVOnGameStatistics(String bizId, String msg, boolean sls) {
        JSONObject data = new JSONObject();
        data.put("data", msg);
        data.put("uploadSls", sls);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_ISV_GAME_STATISTICS);
        jsonObject.put("data", data);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }
    /**
     * Unlike the info and error posts, msg is placed directly as data with no code wrapper.
     */
    public static void postISVOnGameData(String bizId, String msg) {

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_ISV_GAME_DATA);
        jsonObject.put("data", msg);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    public static void postISVOnPause(String bizId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_ISV_ON_PAUSE);
        jsonObject.put("data", "");
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }
    public static void postISVOnResume(String bizId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_ISV_ON_RESUME);
        jsonObject.put("data", "");
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * Merges fixed session fields with subCode and msg taken from the JSON text in msg, then
     * pushes them as one data object.
     */
    public static void postISVOnGameScreen(final String clientResolution, String msg, long nativeConnectTime, String bizId) {
        JSONObject param = null;
        try {
            // Text that is not valid JSON only logs a stack trace and leaves param null, so
            // subCode and msg are then left out.
            param = JSON.parseObject(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject data = new JSONObject();
        // The version is looked up from event report info; see getIsvSdkVersion for the fallback
        // values.
        data.put("isvSdkVersion", getIsvSdkVersion(bizId));
        data.put("clientResolution", clientResolution);
        CGStreamEnginPluginProtocol service = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
        if(service != null) {
            // Encodes the flag as 1 for true and 2 for false; the key is absent when no stream
            // engine service is registered.
            data.put("reconnectUnify", service.isReconnectUnify() ? 1 : 2);
        }

        if (param != null) {
            if (param.containsKey("subCode")) {
                data.put("subCode", param.get("subCode"));
            }

            if (param.containsKey("msg")) {
                data.put("msg", param.get("msg"));
            }
        }
        // Set after the optional fields, so it is present whatever msg contained.
        data.put("nativeConnectTime", nativeConnectTime);
        LogUtil.e(TAG, "postISVOnGameScreen data=" + data + " msg=" + msg);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_ISV_GAME_SCREEN);
        jsonObject.put("data", data);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    public static void postNetworkStatusToJS(String bizId, int networkStatus) {
        JSONObject data = new JSONObject();
        // The status goes out as text, e.g. 2 becomes "2", the same as in
        // postNetworkStatusResultToJS.
        data.put("networkStatus", String.valueOf(networkStatus));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_UPDATE_NETWORKSTATUS);
        jsonObject.put("data", data);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * With null data, none of the fields are filled, yet the empty object "{}" is still
     * dispatched; postRefreshConfigToJS and postSwitchClusterTypeToJS behave the same way.
     */
    public static void postGamingConfigToJS(String bizId, JSONObject data, String handlerId) {
        JSONObject jsonObject = new JSONObject();
        if (data != null) {
            jsonObject.put("methodName", HANDLER_GAMING_CONFIG);
            jsonObject.put("handlerId", handlerId);
            jsonObject.put("data", data);
            jsonObject.put("bizId", bizId);
        }
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    public static void postRefreshConfigToJS(String bizId, JSONObject data, String handlerId) {
        JSONObject jsonObject = new JSONObject();
        if (data != null) {
            jsonObject.put("methodName", HANDLER_REFRESH_CONFIG);
            jsonObject.put("handlerId", handlerId);
            jsonObject.put("data", data);
            jsonObject.put("bizId", bizId);
        }
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    public static void postSwitchClusterTypeToJS(String bizId, JSONObject data, String handlerId) {
        JSONObject jsonObject = new JSONObject();
        if (data != null) {
            jsonObject.put("methodName", HANDLER_SWITCH_CLUSTER_TYPE);
            jsonObject.put("handlerId", handlerId);
            jsonObject.put("data", data);
            jsonObject.put("bizId", bizId);
        }
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    public static void postClearUpClusterTypeToJS(String bizId, String handlerId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_CLEARUP_CLUSTER_TYPE);
        jsonObject.put("handlerId", handlerId);
        // The handlerId is kept so the JS side can match this push, while the data is left as an
        // empty string.
        jsonObject.put("data", "");
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * The map goes out as a JSON string under globalLog instead of data, which makes this the one
     * push without a data field.
     */
    public static void updateNativeInfo(String bizId, Map<String, Object> nativeInfo) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_UPDATE_NATIVE_INFO);
        jsonObject.put("bizId", bizId);
        jsonObject.put("globalLog", parseMapToString(nativeInfo));
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /***
     * 反馈网络测试结果
     * @param handlerId
     */
    public static void postNetworkStatusResultToJS(int networkStatus, String handlerId, String bizId) {
        // Same payload as postNetworkStatusToJS, but with methodName networkStatus, the caller's
        // handlerId, and the callback dispatch method instead of the push one.
        JSONObject data = new JSONObject();
        data.put("networkStatus", String.valueOf(networkStatus));
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_NETWORKSTATUS);
        jsonObject.put("data", data);
        jsonObject.put("handlerId", handlerId);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().jsCallNativeCallbackMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /***
     * 反馈ping结果
     * @param jsonArray
     * @param handlerId
     */
    public static void postPingResultToJS(JSONArray jsonArray, String handlerId, String bizId) {
        // Sends the full ping array untouched; the shortened form is kept only through
        // savePingRTTStr, which callers must invoke separately.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_PING);
        jsonObject.put("data", jsonArray);
        jsonObject.put("handlerId", handlerId);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().jsCallNativeCallbackMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * 反馈短测结果
     *
     * @param jsonArray
     * @param handlerId
     */
    public static void postShortTestResultToJS(JSONArray jsonArray, String handlerId, String bizId) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("methodName", HANDLER_SHORT_MEASURE);
        jsonObject.put("data", jsonArray);
        jsonObject.put("handlerId", handlerId);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().jsCallNativeCallbackMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /**
     * 反馈长测结果
     *
     * @param jsonData
     * @param handlerId
     */
    public static void postLongTestResultToJS(JSONObject jsonData, String handlerId, String bizId) {
        JSONObject jsonObject = new JSONObject();
        // Uses a literal method name, as no constant exists for the long measure.
        jsonObject.put("methodName", "longMeasure");
        jsonObject.put("data", jsonData);
        jsonObject.put("handlerId", handlerId);
        jsonObject.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().jsCallNativeCallbackMessageHandlers(bizId, jsonObject.toJSONString());
        }
    }

    /***
     * 反馈mtop结果
     * @param cgHttpResponse
     * @param kHandlerMethodMtop
     * @param handlerId
     */
    public static void postMtopResultToJS(CGHttpResponse cgHttpResponse, String kHandlerMethodMtop, String handlerId, String bizId, JSONObject requestHeader) {
        // Always sends retCode and retMsg under error and headerStr under header; the body and
        // extendLog are added only when non-empty.
        JSONObject error = new JSONObject();
        error.put("code", cgHttpResponse.retCode);
        error.put("msg", cgHttpResponse.retMsg);

        JSONObject json = new JSONObject();
        // The method name comes from the caller, so one builder serves every request kind that
        // reports through it.
        json.put("methodName", kHandlerMethodMtop);
        json.put("handlerId", handlerId);
        json.put("bizId", bizId);
        json.put("requestHeader", requestHeader);

        String dataJson = cgHttpResponse.dataJson;
        LogUtil.e(TAG, "dataJson:" + dataJson);
        if (!TextUtils.isEmpty(dataJson)) {
            // The body is Base64-encoded with NO_WRAP before sending, e.g. "{}" becomes "e30="; a
            // null or empty body leaves the data key out.
            String base64 = Base64.encodeToString(dataJson.getBytes(), Base64.NO_WRAP);
            LogUtil.e(TAG, "dataJson base64:" + base64);
            json.put("data", base64);
        }
        json.put("header", cgHttpResponse.headerStr);
        json.put("error", error);
        if (!TextUtils.isEmpty(cgHttpResponse.extendLog)) {
            json.put("extendLog", cgHttpResponse.extendLog);
        }

        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().jsCallNativeCallbackMessageHandlers(bizId, json.toJSONString());
        }
    }

    /**
     * Carries the caller's handlerId, yet it is dispatched through the push method rather than the
     * callback one.
     */
    public static void updateControlDataList(String handlerId, String bizId) {
        JSONObject json = new JSONObject();
        json.put("methodName", "manualUpdateControllerList");
        json.put("data", "");
        json.put("handlerId", handlerId);
        json.put("bizId", bizId);
        if (ZennoRioSDK.getJsBridgeManager() != null) {
            ZennoRioSDK.getJsBridgeManager().nativeCallJSMessageHandlers(bizId, json.toJSONString());
        }
    }

    public static String getPingRTTStr() {
        // Returns the last summary saved, or the initial empty value if no ping result has been
        // saved.
        return mPingRTTStr;
    }

    /***
     * 记录ping值
     * @param jsonArray
     */
    public static void savePingRTTStr(JSONArray jsonArray) {
        // Keeps only a shortened copy of each endpoint, replacing any earlier summary.
        mPingRTTStr = buildBriefRttString(jsonArray);
    }

    /***
     * 获取isv sdk的版本
     */
    private static String getIsvSdkVersion(String bizId){
        // Any exception during the lookup, including a null info map, leaves this initial value as
        // the result.
        String isvSdkVersion = "";
        try {
            // The "10" argument is passed through as given to the event utility.
            Map eventInfo = CGGameEventUtil.getReportExtraInfo("10", bizId);
            // When the map lacks the key, String.valueOf(null) yields the four-letter text "null",
            // not an empty value.
            isvSdkVersion = String.valueOf(eventInfo.get("isvSdkVersion"));
        }catch (Exception e){
            e.printStackTrace();
        }
        return isvSdkVersion;
    }

    /**
     * Serializes the map for nesting as a string value; if building or serializing throws, the
     * fixed text "{}" is returned instead.
     */
    private static String parseMapToString(Map<String, Object> map) {
        try {
            JSONObject jsonObject = new JSONObject(map);
            return jsonObject.toString();
        } catch (Exception e) {
        }

        return "{}";
    }


/***
 * 构建ping 结果简要信息
 *
 * @param data
 * @return
 */

    private static String buildBriefRttString(JSONArray data) {
        JSONArray jsonArray = new JSONArray();
        // A null or empty input skips the loop and yields "[]".
        if (null != data && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                // Each element is read as a JSON object; null elements are skipped by
                // dealEndpoint.
                dealEndpoint(jsonArray, data.getJSONObject(i));
            }
        }

        return jsonArray.toJSONString();
    }

    /**
     * Copies endpointId and rtt always and pl, rateKbps, serverIp and code only when present,
     * dropping other keys. Example: {"endpointId":3,"rtt":42,"pl":0.5,"x":1} becomes
     * {"endpointId":3,"rtt":42,"pl":0.5}.
     */
    private static void dealEndpoint(JSONArray jsonArray, JSONObject object) {
        if (null == object) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        // getIntValue gives 0 for a missing key, so endpointId and rtt are always present in the
        // summary even when the input lacks them.
        jsonObject.put("endpointId", object.getIntValue("endpointId"));
        jsonObject.put("rtt", object.getIntValue("rtt"));
        if (object.containsKey("pl")) {
            jsonObject.put("pl", object.getFloatValue("pl"));
        }
        if (object.containsKey("rateKbps")) {
            jsonObject.put("rateKbps", object.getIntValue("rateKbps"));
        }
        if (object.containsKey("serverIp")) {
            jsonObject.put("serverIp", object.getString("serverIp"));
        }
        if (object.containsKey("code")) {
            jsonObject.put("code", object.getIntValue("code"));
        }
        jsonArray.add(jsonObject);
    }
}
