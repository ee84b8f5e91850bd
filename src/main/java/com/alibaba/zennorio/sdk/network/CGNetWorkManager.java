/*
 * Watches system connectivity-change broadcasts and forwards each change in two ways: as a
 * monitoring event reported against the ids from getAllBizIds, and as a status push to the JS
 * side. The single instance holds at most one registered receiver. init registers it and destroy
 * unregisters it, both on the context from ContextUtil.
 */
package com.alibaba.zennorio.sdk.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.jsbridge.JSBridgeUtil;
import com.alibaba.zennorio.sdk.utils.NetworkUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.event.CGGameEventUtil;
import com.alibaba.zennorio.service.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;

public class CGNetWorkManager {

    private static final CGNetWorkManager S_INTANCE = new CGNetWorkManager();

    public static CGNetWorkManager getInstance() {
        return S_INTANCE;
    }


    private NetworkChangeReceiver networkChangeReceiver;

    private CGNetWorkManager() {
    }

    /**
     * Registers only when no receiver is held, so repeated init calls never register a second
     * receiver.
     */
    public void init() {
        if (networkChangeReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            networkChangeReceiver = new NetworkChangeReceiver();
            ContextUtil.getContext().registerReceiver(networkChangeReceiver, intentFilter);
        }
    }

    /**
     * Clearing the field lets a later init register again, and a second destroy does nothing
     * instead of unregistering twice.
     */
    public void destroy() {
        if (networkChangeReceiver != null) {
            ContextUtil.getContext().unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }
    }

    //自定义一个广播接收器
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The status is read again from the context rather than from the intent. A value above
            // 0 is reported as usable and 0 or below as unusable, and the same value fills both
            // map keys.
            int networkStatus = NetworkUtil.getNetworkType(ContextUtil.getContext());
            Map<String, Object> data = new HashMap<>(2);
            data.put("event", networkStatus);
            data.put("netWorkStatus", networkStatus);
            CGGameEventUtil.reportMonitorEventAllBizIds(
                "running",
                "updateNetworkStatus",
                "updateNetworkStatus",
                null,
                null,
                "network ："
                    + (networkStatus > 0 ? "usable" : "unusable"),
                data,
                ZennoRioService.getAllBizIds());
            LogUtil.e("CGNetWorkManager", "updateNetworkStatus bizIds=" + ZennoRioService.getAllBizIds());
            //主动上报给JS 服务端
            JSBridgeUtil.postNetworkStatusToJS("", networkStatus);
        }
    }

}
