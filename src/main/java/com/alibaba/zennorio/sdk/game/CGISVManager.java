/*
 * Drives an ISV game session through the JS bridge for one bizId. start records the context and
 * container view, keeps the screen on and posts "start" to JS. JS replies through dealMethod with
 * a JSON command whose methodName selects an action on the CGISVProtocol registered for this
 * bizId, or on the stream engine plugin. Connection commands copy connection fields into the
 * shared CGGameStartObj and post the protocol call to the main thread. There the call is skipped
 * once stop or isv_destroy has cleared mContext, and connection commands that arrive before start
 * (with no start object yet) are ignored.
 */
package com.alibaba.zennorio.sdk.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.CGContainerSubModule;
import com.alibaba.zennorio.sdk.jsbridge.JSBridgeUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGGameStartObj;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGISVProtocol;
import com.alibaba.fastjson.JSONObject;

public class CGISVManager extends CGContainerSubModule {

    private static final String TAG = "CGISVManager";

    /**
     * Set by start and cleared by stop and isv_destroy; queued protocol runnables check it and
     * return early when it is null.
     */
    private Context mContext;
    private CGGameStartObj mCGGameStartObj;
    /**
     * IP from the latest connection command; empty until the first one arrives.
     */
    private String mConnectIp = "";
    private String mBizId;

    private final static String METHOD_START = "start";
    private final static String METHOD_STOP = "stop";
    /**
     * Bound to the main looper, so protocol calls and exitGame run on the UI thread whichever
     * thread calls dealMethod.
     */
    private Handler mHandler;

    public CGISVManager(CGContainer cgContainer, String bizId) {
        super(cgContainer);
        mBizId = bizId;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public CGGameStartObj getCGGameStartObj() {
        return mCGGameStartObj;
    }

    public void start(Context context, String token, FrameLayout containerView) {
        mContext = context;
        // Each start replaces the previous object; only containerView is set here, and the
        // connection fields are filled later by refreshStartObj.
        mCGGameStartObj = new CGGameStartObj();
        mCGGameStartObj.containerView = containerView;
        keepScreenOn(containerView);
        JSBridgeUtil.postISVMethodToJS(mBizId, token, METHOD_START);
    }

    private void keepScreenOn(FrameLayout containerView) {
        if (containerView != null) {
            containerView.setKeepScreenOn(true);
        }
    }

    /**
     * Sends stop for this instance's mBizId, passing the given bizId and params; clearing mContext
     * makes already-queued protocol runnables do nothing, while mCGGameStartObj is left in place.
     */
    public void stop(String bizId, JSONObject params) {
        JSBridgeUtil.postISVMethodToJS(mBizId, bizId, METHOD_STOP, params);
        mContext = null;
    }

    /**
     * Expects a message like {"methodName":..., "bizId":..., "data":{...}}; any parse or
     * number-format exception is caught at the end and the command is dropped.
     */
    public void dealMethod(String dataStr) {
        try {
            LogUtil.e(TAG, "dealMethod begin,dataStr=" + dataStr + ",mBizId=" + mBizId);
            final JSONObject dataObj = JSONObject.parseObject(dataStr);
            if (dataObj == null) {
                return;
            }
            final JSONObject paramsObj = dataObj.getJSONObject("data");
            final String method = dataObj.getString("methodName");
            final String bizId = dataObj.getString("bizId");
            // The protocol is looked up by this manager's mBizId, not by the bizId inside the
            // message.
            final CGISVProtocol isvProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGISVProtocol.class);
            if (isvProtocol == null) {
                return;
            }
            final CGStreamEnginPluginProtocol cgAcgPluginProtocol = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
            if (cgAcgPluginProtocol == null) {
                return;
            }
            // Destroy and stop-stream need no params, so they are handled before the data check.
            if ("isv_destroy".equals(method)) {
                LogUtil.e(TAG, "dealMethod.METHOD_ISV_DESTROY, bizId=" + mBizId);
                isvProtocol.onStop();
                mCGGameStartObj = null;
                mContext = null;
                mCGContainer.clearGameData(mBizId);
                return;
            } else if ("isv_stop_stream".equals(method)) {
                LogUtil.e(TAG, "dealMethod.METHOD_ISV_STOP_STREAM, bizId=" + mBizId);
                // exitGame is posted to the main thread and, unlike the connect calls, is not
                // guarded by mContext.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.e(TAG, "dealMethod.exitGame");
                        cgAcgPluginProtocol.exitGame();
                    }
                });
                return;
            }
            // The remaining commands all need a data object; without one the command is ignored.
            if (paramsObj == null) {
                return;
            }

            String connectType = paramsObj.getString("connectType");
            String connectOvertime = paramsObj.getString("connectOvertime");
            // The runnables capture this local reference, so a queued call uses the object
            // refreshed here even if the field is cleared later.
            final CGGameStartObj startObj = mCGGameStartObj;
            switch (method) {
                case "isv_start_stream":
                    if (startObj == null) {
                        return;
                    }
                    refreshStartObj(startObj, paramsObj);
                    // A missing or non-numeric connectOvertime throws here, after startObj has
                    // already been refreshed, and the command is dropped by the catch.
                    final int startOvertime = Integer.parseInt(connectOvertime);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null) {
                                return;
                            }
                            isvProtocol.onStart(mContext, startObj, startOvertime);
                        }
                    });
                    break;
                // Retry also reads connectType; both values must parse as integers, or the catch
                // drops the command.
                case "isv_retryConnect":
                    if (startObj == null) {
                        return;
                    }
                    refreshStartObj(startObj, paramsObj);
                    final int retryType = Integer.parseInt(connectType);
                    final int retryOvertime = Integer.parseInt(connectOvertime);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null) {
                                return;
                            }
                            isvProtocol.retryConnect(startObj, retryType, retryOvertime);
                        }
                    });
                    break;
                // Both commands map to connectServer with the same type and timeout arguments.
                case "isv_forceReConnect":
                case "isv_modifyCodecConnect":
                    if (startObj == null) {
                        return;
                    }
                    refreshStartObj(startObj, paramsObj);
                    final int serverType = Integer.parseInt(connectType);
                    final int serverOvertime = Integer.parseInt(connectOvertime);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mContext == null) {
                                return;
                            }
                            isvProtocol.connectServer(startObj, serverType, serverOvertime);
                        }
                    });
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the connection fields in place. Example: {"codecMethod":"1","port":"8080"} with
     * no mixUserId gives codecMethod 1, port 8080 and mixUserId "". A non-numeric codecMethod or
     * port throws, leaving fields assigned before the throw changed, including mConnectIp.
     */
    private void refreshStartObj(CGGameStartObj startObj, JSONObject paramsObj) {
        String codecMethod = paramsObj.getString("codecMethod");
        String mixUserId = paramsObj.getString("mixUserId");
        String gameToken = paramsObj.getString("gameToken");
        String ip = paramsObj.getString("ip");
        String port = paramsObj.getString("port");
        String bestPoint = paramsObj.getString("bestPoint");

        mConnectIp = ip; //update ip
        startObj.codecMethod = Integer.parseInt(codecMethod);
        startObj.gameToken = gameToken;
        startObj.ip = ip;
        startObj.port = Integer.parseInt(port);
        startObj.mixUserId = TextUtils.isEmpty(mixUserId) ? "" : mixUserId;
        startObj.bestPoint = bestPoint;
    }

    /**
     * Returns the IP from the latest refreshed connection command, or an empty string before any.
     */
    public String getConnectIp() {
        return mConnectIp;
    }

    /**
     * Clears only the start object; mContext is kept, but connection commands are ignored until
     * start creates a new object.
     */
    public void destroy() {
        mCGGameStartObj = null;
    }
}
