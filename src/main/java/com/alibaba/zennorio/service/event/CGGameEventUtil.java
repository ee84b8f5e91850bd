package com.alibaba.zennorio.service.event;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.service.CGTaskExecutorsService;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.zennorio.service.protocol.CGPaasUTProtocol;
import com.alibaba.zennorio.service.protocol.monitor.CGControlMonitorProtocol;
import com.alibaba.zennorio.service.protocol.monitor.CGMonitorConfigProtocol;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * ACG game events to the host and monitor events to the host's tracking service.
 * <p>
 * Chain types: "0" init, "10" gaming, "20" region. Every monitor event carries the extra info put
 * for its chain type (putCGReportExtraInfo) and the time corrected by the server offset.
 */
public class CGGameEventUtil {

    private static final String TAG = "CGGameEventUtil";

    private static final String CHAIN_INIT = "0";
    private static final String CHAIN_GAMING = "10";
    private static final String CHAIN_REGION = "20";

    /**
     * Extra report info per chain type.
     */
    private static final Map<String, Map<String, Object>> sReportExtraInfo = new HashMap<>();

    /**
     * Server time minus local time, in ms.
     */
    private static volatile long sTimestampOffset = 0;

    // ---------------------------------- ACG game events ----------------------------------

    /**
     * Goes through the SDK (interception, once-only codes, CGEventManager) like every event.
     */
    public static void sendACGGameEventBroadcast(Context context, int type, String code, String message) {
        ZennoRioSDK.sendACGGameEventBroadcast(type, code, message);
    }

    public static void sendACGGameEventBroadcast(Context context, int type, String code, byte[] data, String chainType) {
        dispatchEvent(type, code, data, null);
    }

    public static void sendACGGameEventBroadcast(Context context, int type, String code, String message,
            String chainType, Map<String, Object> serviceExt) {
        dispatchEvent(type, code, message, serviceExt);
    }

    /**
     * Hands the event to the host's listener (level "onInfo", no JS handler). With service extras
     * the listener gets them as a JSONObject that also holds the message under "message".
     */
    private static void dispatchEvent(int type, String code, Object msg, Map<String, Object> serviceExt) {
        LogUtil.i(TAG, "ACGGameEvent type:" + type + " code:" + code + " msg:"
                + (msg instanceof byte[] ? "bytes" : msg) + (serviceExt == null ? "" : " ext:" + serviceExt));
        if (serviceExt != null) {
            JSONObject ext = new JSONObject(serviceExt);
            ext.put("message", msg);
            msg = ext;
        }
        CGPaaSListenerProtocol listener = ZennoRioService.getService(CGPaaSListenerProtocol.class);
        if (listener != null) {
            listener.onListener("", "onInfo", String.valueOf(type), code, msg);
        }
    }

    // ---------------------------------- report extra info ----------------------------------

    public static void putCGReportExtraInfo(String chainType, String key, Object value) {
        synchronized (sReportExtraInfo) {
            Map<String, Object> info = sReportExtraInfo.get(chainType);
            if (info == null) {
                info = new HashMap<>();
                sReportExtraInfo.put(chainType, info);
            }
            info.put(key, value);
        }
    }

    /**
     * Puts every entry of a JSON object string; anything else is ignored.
     */
    public static void putCGReportExtraInfo(String chainType, String jsonStr) {
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        try {
            Map<String, Object> map = JSON.parseObject(jsonStr);
            if (map != null) {
                for (Map.Entry<String, Object> entry : map.entrySet()) {
                    putCGReportExtraInfo(chainType, entry.getKey(), entry.getValue());
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "putCGReportExtraInfo, not a json object: " + jsonStr);
        }
    }

    public static void putGameInitReportExtraInfo(String areaId, String isp, String regionId, int isv,
            String instanceId) {
        putCGReportExtraInfo(CHAIN_GAMING, "areaId", areaId);
        putCGReportExtraInfo(CHAIN_GAMING, "isp", isp);
        putCGReportExtraInfo(CHAIN_GAMING, "regionId", regionId);
        putCGReportExtraInfo(CHAIN_GAMING, "isv", isv);
        putCGReportExtraInfo(CHAIN_GAMING, "instanceId", instanceId);
    }

    /**
     * A copy of the extra info of the chain type (empty when none was put).
     */
    public static Map<String, Object> getReportExtraInfo(String chainType) {
        synchronized (sReportExtraInfo) {
            Map<String, Object> info = sReportExtraInfo.get(chainType);
            return info == null ? new HashMap<String, Object>() : new HashMap<>(info);
        }
    }

    /**
     * One SDK instance holds one set of extra info, whatever the bizId.
     */
    public static Map<String, Object> getReportExtraInfo(String chainType, String bizId) {
        return getReportExtraInfo(chainType);
    }

    public static void clearReportExtraInfo() {
        synchronized (sReportExtraInfo) {
            sReportExtraInfo.clear();
        }
    }

    public static void setTimestampOffset(long timestampOffset) {
        sTimestampOffset = timestampOffset;
    }

    public static String generateRequestId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    // ---------------------------------- monitor events ----------------------------------

    public static void reportMonitorChainInitEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, ?> extInfo) {
        reportMonitorEvent(CHAIN_INIT, reportTag, chainName, result, data, errorType, errorMsg, extInfo);
    }

    public static void reportMonitorChainGamingEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, ?> extInfo) {
        reportMonitorEvent(CHAIN_GAMING, reportTag, chainName, result, data, errorType, errorMsg, extInfo);
    }

    public static void reportMonitorChainRegionEvent(String reportTag, String chainName, String result,
            Object data, String errorType, String errorMsg, Map<String, ?> extInfo) {
        reportMonitorEvent(CHAIN_REGION, reportTag, chainName, result, data, errorType, errorMsg, extInfo);
    }

    /**
     * A keep-alive (uplink or downlink) event of the gaming chain.
     */
    public static void reportAccsEvent(String phase, String event, Object data, String errorCode,
            String errorMsg, Map<String, ?> args) {
        reportMonitorEvent(CHAIN_GAMING, phase, "accs", event, data, errorCode, errorMsg, args);
    }

    public static void reportISVEvent(String phase, String event, Object data, String errorCode,
            String errorMsg, Map<String, ?> args) {
        reportMonitorEvent(CHAIN_GAMING, phase, "isv", event, data, errorCode, errorMsg, args);
    }

    /**
     * A queue (dispatch) API event; queueState goes into the args.
     */
    public static void reportQueueStateEvent(String phase, String api, Object data, String errorCode,
            String errorMsg, Map<String, ?> args, String queueState) {
        Map<String, Object> allArgs = new HashMap<>();
        if (args != null) {
            allArgs.putAll(args);
        }
        allArgs.put("queueState", queueState);
        reportMonitorEvent(CHAIN_GAMING, phase, "mtop", api, data, errorCode, errorMsg, allArgs);
    }

    /**
     * The prepare flow stopped early; msg tells where and why.
     */
    public static void reportPrepareBreakEvent(String msg) {
        LogUtil.e(TAG, "prepareBreak: " + msg);
        reportMonitorEvent(CHAIN_GAMING, "shedule", "paas", "prepareBreak", null, null, msg, null);
    }

    /**
     * The same gaming event once for each bizId (once without bizId when there is none).
     */
    public static void reportMonitorEventAllBizIds(String phase, String entity, String event, Object data,
            String errorCode, String errorMsg, Map<String, ?> args, Set<String> bizIds) {
        if (bizIds == null || bizIds.isEmpty()) {
            reportMonitorEvent(CHAIN_GAMING, phase, entity, event, data, errorCode, errorMsg, args);
            return;
        }
        for (String bizId : bizIds) {
            reportMonitorEvent(CHAIN_GAMING, phase, entity, event, data, errorCode, errorMsg, args, bizId);
        }
    }

    public static void reportMonitorEvent(String chainType, String phase, String entity, String event,
            Object data, String errorCode, String errorMsg, Map<String, ?> args) {
        reportMonitorEvent(chainType, phase, entity, event, data, errorCode, errorMsg, args, null);
    }

    /**
     * Sends the event to the host's tracking service (of the bizId, or the single one), unless no
     * such service is registered or the remote monitor config filters it out.
     */
    public static void reportMonitorEvent(String chainType, String phase, String entity, String event,
            Object data, String errorCode, String errorMsg, Map<String, ?> args, String bizId) {
        CGPaasUTProtocol ut = TextUtils.isEmpty(bizId) ? ZennoRioService.getService(CGPaasUTProtocol.class)
                : ZennoRioService.getMultipInstanceService(bizId, CGPaasUTProtocol.class);
        if (ut == null) {
            return;
        }
        Map<String, Object> allArgs = getReportExtraInfo(chainType);
        if (args != null) {
            allArgs.putAll(args);
        }
        if (event == null && allArgs.get("event") != null) {
            event = String.valueOf(allArgs.get("event"));
        }
        Map<String, String> tags = new HashMap<>();
        tags.put("chainType", chainType);
        tags.put("phase", phase);
        tags.put("entity", entity);
        tags.put("event", event);
        tags.put("data", data == null || data instanceof String ? (String) data : JSON.toJSONString(data));
        tags.put("code", errorCode);
        tags.put("msg", errorMsg);
        tags.put("timestamp", String.valueOf(System.currentTimeMillis() + sTimestampOffset));
        tags.put("args", JSON.toJSONString(allArgs));
        if (isFiltered(tags)) {
            return;
        }
        ut.trackCustomEvent(chainType, phase, entity, tags);
    }

    /**
     * Filtered when the control switch is open and the monitor config matches the tags.
     */
    private static boolean isFiltered(Map<String, String> tags) {
        CGControlMonitorProtocol control = ZennoRioService.getService(CGControlMonitorProtocol.class);
        CGMonitorConfigProtocol config = ZennoRioService.getService(CGMonitorConfigProtocol.class);
        return control != null && config != null && control.isOpenControlMonitor() && config.isFilterMonitor(tags);
    }

    // ---------------------------------- network checks ----------------------------------

    /**
     * Opens a TCP connection to host:port.
     *
     * @return (connected, (time spent in ms, the exception when it failed))
     */
    public static Pair<Boolean, Pair<Long, Exception>> checkAccessAble(String host, int port, int timeoutMs) {
        long begin = System.currentTimeMillis();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), timeoutMs);
            return new Pair<>(true, new Pair<Long, Exception>(System.currentTimeMillis() - begin, null));
        } catch (Exception e) {
            return new Pair<>(false, new Pair<Long, Exception>(System.currentTimeMillis() - begin, e));
        } finally {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With a host, whether it answers an echo (ping) within 1 s; without one, whether the device
     * has a connected network.
     */
    public static boolean checkNetworkAccessAble(String host) {
        if (TextUtils.isEmpty(host)) {
            return isNetworkConnectedWithoutPing(ZennoRioSDK.getCGContext());
        }
        try {
            return InetAddress.getByName(host).isReachable(1000);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetworkConnectedWithoutPing(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Checks the network in the background and keeps the result as "networkAccess" (1 or 0) in
     * the gaming chain's extra info.
     */
    public static void submitNetworkAccessAction() {
        CGTaskExecutorsService.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                putCGReportExtraInfo(CHAIN_GAMING, "networkAccess", checkNetworkAccessAble(null) ? 1 : 0);
            }
        });
    }
}
