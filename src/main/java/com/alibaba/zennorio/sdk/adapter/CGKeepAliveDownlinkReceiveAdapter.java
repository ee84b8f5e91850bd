package com.alibaba.zennorio.sdk.adapter;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.service.model.CGKeepAliveReceiveObj;
import com.alibaba.zennorio.service.protocol.CGKeepAliveDownlinkReceiveProtocol;

public class CGKeepAliveDownlinkReceiveAdapter implements CGKeepAliveDownlinkReceiveProtocol {

    private static String TAG = "CGKeepAliveDownlinkReceiveAdapter";

    @Override
    public void onData(CGKeepAliveReceiveObj data) {
        // data must be non-null, because its fields are read for this error-level log before any
        // check.
        LogUtil.e(TAG, "dataId:" + data.dataId + " data:" + data.data );
        if(!ZennoRioSDK.checkInvalidCGContainer()){
            // Data meant for another service is dropped silently. The SDK's service name must be
            // non-null for this comparison.
            if(ZennoRioSDK.getServiceName().equals(data.serviceId)){
                if(ZennoRioSDK.checkValidContext() && ZennoRioSDK.checkValidCGEventBus()){
                    CGEvent event = new CGEvent();
                    event.type = "kubus://notification/receive";
                    // Only the payload string is posted, not the whole receive object, so
                    // subscribers never see dataId or serviceId.
                    event.data = data.data;
                    ZennoRioSDK.getCGEventBus().post(event);
                }
            }
        }
    }
}
