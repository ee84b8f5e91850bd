/*
 * Fetches the remote SDK configuration on request and caches what it needs: report interval,
 * channel flag, connection policy, gray-release game list and switch, and ping host.
 * requestQueryconfig sends an asynchronous request and reports an init event at once. The callback
 * then resets and recomputes the server clock offset, applies the fields, pushes the derived HTTP
 * policy to the switch-config service through updateConnectPolicyHttp, and reports a config event.
 * The policy getters combine mConnectPolicy with the gray switch and game list, so their answers
 * change whenever either the callback or the setters update those fields.
 */
package com.alibaba.zennorio.sdk.config;

import com.alibaba.zennorio.base.analytics.CGAnalyticsService;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.config.model.CGQureyConfigResponse;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.sdk.utils.RequestUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.model.CGHttpCallBack;
import com.alibaba.zennorio.service.model.CGHttpRequest;
import com.alibaba.zennorio.service.model.CGHttpResponse;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGSwitchConfigProtocol;
import com.alibaba.zennorio.service.protocol.CGTestSpeedProtocol;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGGlobalConfigManager extends BaseContainerModule {

    public static final String API_PATH_QUERYCONFIG_FOR_PAAS = "emas.zennorio.gaming.cgconfig.sdkconfig.queryconfig";

    private static final String AUTO_BITRATE_MIN_VERSION = "1.0.4";

    private static final String TAG = "CGGlobalConfigManager";

    /**
     * In milliseconds; replaced by the server's monitorInterval in seconds times 1000, so 15
     * becomes 15000.
     */
    private int mReportInterval = 10000;
    /**
     * Taken from the server's channel field only when monitorInterval is positive.
     */
    private boolean mChannelEnable = false;

    /**
     * 连接策略 默认1 (<=1=accs) (2=http) (>=3=两者)
     */
    private int mConnectPolicy = 1;

    /**
     * 是否完成绑定应用
     */
    private boolean mBindAppSuccess;

    /**
     * ping包的host
     */
    private String mPingHost;

    /**
     * 灰度策略的游戏列表
     */
    private List<String> mGrayConnectPolicyGames;

    /**
     * 灰度策略开关 (1=灰度策略开启) (2=灰度策略关闭)
     */
    private int mGrayConnectPolicySwitch;

    /**
     * Attached to reports as serviceId each time updateConnectPolicyHttp runs.
     */
    public String mServerId;

    public CGGlobalConfigManager(CGContainer container) {
        super(container);
    }

    /**
     * Returns without sending anything when the required protocols are not ready, leaving every
     * cached value as it was.
     */
    public void requestQueryconfig() {
        if (!RequestUtil.isNeedProtocolReady()) {
            return;
        }

        final CGHttpRequest request = RequestUtil.buildDispatchRequest(API_PATH_QUERYCONFIG_FOR_PAAS,"{}");



        final CGHttpRequestProtocol http = ZennoRioService.getService(CGHttpRequestProtocol.class);
        request.chainType = "0";
        // Shared by the immediate report and the callback. The callback adds action, source and
        // result, so whether the immediate report also carries them depends on whether the
        // callback has already run.
        final Map<String, Object> args = new HashMap<>();

        final String eventType = "init";
        final String chainName = "mtop";
        http.asyncRequest(request, new CGHttpCallBack() {
            @Override
            public void callBack(CGHttpResponse response) {

                //reset时间戳偏移
                CGGameEventUtil.setTimestampOffset(0);

                if (null != response) {
                    // On success the report carries code 0 and message "success"; otherwise it
                    // carries the response's own return code and message.
                    String errCode = response.isApiSuccess() ? "0" : response.retCode;
                    String errMsg = response.isApiSuccess() ? "success" : response.retMsg;
                    CGGameEventUtil.reportMonitorChainInitEvent(eventType, chainName, request.apiName, null, errCode, errMsg, args);
                }

                // Stays -1 unless the data has a positive monitorInterval. A response without one
                // is reported as a config failure even though the policy fields below are still
                // applied.
                String errCode = "-1";
                if (null != response && response.isApiSuccess()) {
                    CGQureyConfigResponse qureyConfigResponse = JSONObject.parseObject(response.dataJson, CGQureyConfigResponse.class);
                    if (qureyConfigResponse != null && qureyConfigResponse.data != null) {
                        CGQureyConfigResponse.ConfigData configData = qureyConfigResponse.data;

                        //处理服务器当前时间戳
                        long currentTimeMillis = System.currentTimeMillis();
                        LogUtil.i("CGGlobalConfigManager", "timestamp: timestamp = [" + configData.timestamp + "]," +
                                                "currentTimeMillis = [" + currentTimeMillis + "]");
                        if (configData.timestamp > 0) {
                            // Positive when the server clock runs ahead, e.g. a server time of
                            // 1,000,500 and a local time of 1,000,000 give 500.
                            long timestampOffset = configData.timestamp - currentTimeMillis;

                            LogUtil.i("CGGlobalConfigManager", "imestampOffset: timestampOffset = [" + timestampOffset + "]");

                            CGGameEventUtil.setTimestampOffset(timestampOffset);
                        }

                        // A non-positive interval skips this whole block, keeping the earlier
                        // interval, channel flag, ISV and speed-test settings.
                        if (configData.monitorInterval > 0) {
                            CGAnalyticsService.getInstance().setISV("" + qureyConfigResponse.data.isvType);

                            /**
                             * 上报间隔由服务端monitorInterval换算
                             */
                            mReportInterval = qureyConfigResponse.data.monitorInterval * 1000;

                            /**
                             * 是否启用通道
                             */
                            mChannelEnable = qureyConfigResponse.data.channel;
                            // Any failure reading the android entry is caught and ignored so the
                            // remaining settings still apply. Examples are an absent config, a
                            // missing key, or a null enable value failing the boolean cast.
                            try {
                                JSONObject autoBitrate = (JSONObject) JSONObject.parse(qureyConfigResponse.data.autoBitrateConfig);
                                JSONObject android = autoBitrate.getJSONObject("android");
                                boolean enable = (boolean) android.get("enable");
                                String minVer = android.getString("minVer");
                                LogUtil.e(TAG, "enable:" + enable + "  minVer:" + minVer);
                            } catch (Exception ignore) {
                            }

                            // Uses the same isvType just passed to the analytics service.
                            GameUtil.setDefaultPlugin(qureyConfigResponse.data.isvType);
                            CGTestSpeedProtocol testSpeedProtocol = ZennoRioService.getService(CGTestSpeedProtocol.class);
                            // Speed-test URL and time section are applied only when that service
                            // is registered.
                            if (testSpeedProtocol != null) {
                                testSpeedProtocol.setTestSpeedUrl(qureyConfigResponse.data.speedTestUrl);
                                testSpeedProtocol.setSpeedTimeSection(qureyConfigResponse.data.speedTestTime);
                            }
                            errCode = "0";
                        }

                        // Copied whenever data is present, whatever monitorInterval is, and
                        // overwrites any values set earlier through the setters.
                        CGQureyConfigResponse.ConfigData data = qureyConfigResponse.data;
                        //连接策略
                        mConnectPolicy = data.connectPolicy;
                        //灰度策略游戏列表
                        mGrayConnectPolicyGames = data.grayConnectPolicyGames;
                        //灰度策略开关
                        mGrayConnectPolicySwitch = data.grayConnectPolicySwitch;
                        //ping host
                        mPingHost = data.pingHost;

                        // Recomputes the HTTP flag from the fields just stored and refreshes the
                        // report extras.
                        updateConnectPolicyHttp();
                    }
                }

                // Recorded after success and failure alike; result holds the raw data JSON, or {}
                // when there was no response.
                args.put("action", "setConfig");
                args.put("source", "remote");
                args.put("result", response!= null? response.dataJson : "{}");
                CGGameEventUtil.reportMonitorChainInitEvent("init", "config", request.apiName, null, errCode, null, args);
                LogUtil.e(TAG, "response:" + (response != null ? response.dataJson : null));
            }
        });

        // Runs right after the request is handed off, with null code and message, marking the
        // start of the mtop chain. The callback later reports its outcome under the same event and
        // chain names.
        CGGameEventUtil.reportMonitorChainInitEvent(eventType, chainName, request.apiName, null, null, null, args);
    }

    public int getReportInterval() {
        return mReportInterval;
    }

    public boolean isChannelEnable() {
        return mChannelEnable;
    }

    private int versionCompare(String version1, String version2) {
        String[] versionArr1 = version1.split("\\.");
        String[] versionArr2 = version2.split("\\.");
        for (int i = 0, len = versionArr1.length; i < len; i++) {
            if (Integer.parseInt(versionArr1[i]) > Integer.parseInt(versionArr2[i])) {
                return 1;
            } else if (Integer.parseInt(versionArr1[i]) < Integer.parseInt(versionArr2[i])) {
                return -1;
            }
        }
        return 0;
    }


    /**
     * The policy value counts only when the gray switch is 1 and the current game is listed, or
     * when the switch is 2. Any other switch value, or switch 1 with an unlisted game, falls back
     * to true. Example: with switch 2, policy 2 gives false and policy 3 gives true.
     */
    public boolean isConnectPolicyAccs() {
        if ((isGrayConnectPolicySwitchOpen() && isGrayConnectPolicyGames()) || (isGrayConnectPolicySwitchClose())) {
            return mConnectPolicy <= 1 || isConnectPolicyBoth();
        }
        return true;
    }

    /**
     * Same gating as isConnectPolicyAccs but falls back to false. Once gating passes, policy 1
     * gives false and policy 2 or 3 and above give true.
     */
    public boolean isConnectPolicyHttp() {
        if ((isGrayConnectPolicySwitchOpen() && isGrayConnectPolicyGames()) || (isGrayConnectPolicySwitchClose())) {
            return mConnectPolicy == 2 || isConnectPolicyBoth();
        }
        return false;
    }

    /**
     * Unlike isConnectPolicyHttp, switch 1 passes without checking the game list. This is the
     * variant pushed to the switch-config service.
     */
    boolean isConnectPolicyHttpV2() {
        // Only a switch of exactly 1 or 2 lets the policy value decide.
        if (!isGrayConnectPolicySwitchOpen() && !isGrayConnectPolicySwitchClose()) {

            return false;
        }

        return mConnectPolicy == 2 || isConnectPolicyBoth();
    }

    /**
     * Any value of 3 or more counts as both channels, so the Accs and Http checks both return true
     * once gating passes.
     */
    public boolean isConnectPolicyBoth() {
        return mConnectPolicy >= 3;
    }

    public void setBindAppSuccess(boolean bindAppSuccess) {
        mBindAppSuccess = bindAppSuccess;
    }

    public boolean isBindAppSuccess() {
        return mBindAppSuccess;
    }

    public String getPingHost() {
        return mPingHost;
    }

    private boolean isGrayConnectPolicySwitchOpen() {
        return mGrayConnectPolicySwitch == 1;
    }

    private boolean isGrayConnectPolicySwitchClose() {
        return mGrayConnectPolicySwitch == 2;
    }

    /**
     * Matches the current mixed game id against the list; a null or empty list means no game is in
     * the gray release.
     */
    private boolean isGrayConnectPolicyGames() {
        if (mGrayConnectPolicyGames != null && mGrayConnectPolicyGames.size() > 0) {
            return mGrayConnectPolicyGames.contains(GameUtil.getMixGameId());
        }
        return false;
    }


    public String getServiceId() {
        return mServerId;
    }

    public void setServiceId(String serverId) {
        this.mServerId = serverId;
    }


    /**
     * These setters only store values. updateConnectPolicyHttp must run afterwards for the switch
     * service and report extras to see them.
     */
    public void setConnectPolicy(int mConnectPolicy) {
        this.mConnectPolicy = mConnectPolicy;
    }

    public void setGrayConnectPolicyGames(List<String> mGrayConnectPolicyGames) {
        this.mGrayConnectPolicyGames = mGrayConnectPolicyGames;
    }

    public void setGrayConnectPolicySwitch(int mGrayConnectPolicySwitch) {
        this.mGrayConnectPolicySwitch = mGrayConnectPolicySwitch;
    }

    /**
     * Skips the service push when no CGSwitchConfigProtocol is registered.
     */
    public void updateConnectPolicyHttp() {
        if (ZennoRioService.getService(CGSwitchConfigProtocol.class) != null) {
            ZennoRioService.getService(CGSwitchConfigProtocol.class).updateConnectPolicyHttp(isConnectPolicyHttpV2());
        }
        // Extras are written under group "10" even when no switch service exists.
        CGGameEventUtil.putCGReportExtraInfo("10", "grayConnectPolicySwitch", mGrayConnectPolicySwitch);
        CGGameEventUtil.putCGReportExtraInfo("10", "connectPolicy", mConnectPolicy);
        CGGameEventUtil.putCGReportExtraInfo("10", "serviceId", mServerId);

    }
}
