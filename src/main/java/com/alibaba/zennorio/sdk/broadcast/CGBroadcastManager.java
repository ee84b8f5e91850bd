package com.alibaba.zennorio.sdk.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.service.model.CGKeepAliveResponseObj;
import com.alibaba.fastjson.JSON;

/**
 * 保活响应广播的接收与转发
 */
public class CGBroadcastManager extends BaseContainerModule {
    public static final String TAG = "CGBroadcastManager";

    public CGBroadcastManager(CGContainer container) {
        super(container);

        registerGameBroadcast(container.mContext);
    }

    /**
     * Created as a field initializer, so it already exists when the constructor body calls
     * registerGameBroadcast.
     */
    private BroadcastReceiver mGameBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!ZennoRioSDK.checkValidCGEventBus()) {
                return;
            }

            // The filter registers only this action, and the check keeps any other delivered
            // action from being posted.
            if (CGBroadcastConstants.ACTION_ZENNORIO_KEEP_ALIVE_ON_RESPONSE.equals(intent.getAction())) {
                CGEvent event = new CGEvent();
                event.type = "kubus://notification/response";
                event.data = JSON.parseObject(intent.getStringExtra(CGBroadcastConstants.ZENNORIO_KEEP_ALIVE_DATA), CGKeepAliveResponseObj.class);
                ZennoRioSDK.getCGEventBus().post(event);
            }
        }
    };

    /**
     * 接收保活响应广播，并通过event bus转发
     */
    private void registerGameBroadcast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(CGBroadcastConstants.ACTION_ZENNORIO_KEEP_ALIVE_ON_RESPONSE);
        // From API 33 the receiver-export flag is available; RECEIVER_NOT_EXPORTED keeps other
        // apps from delivering this action to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(mGameBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(mGameBroadcastReceiver, filter);
        }
    }

    private void unregisterGameBroadcast() {
        // Unregisters only while the SDK context passes its validity check.
        if (ZennoRioSDK.checkValidContext()) {
            ZennoRioSDK.getCGContext().unregisterReceiver(mGameBroadcastReceiver);
        }
    }

    public void destroy() {
        unregisterGameBroadcast();
    }
}
