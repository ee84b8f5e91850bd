package com.alibaba.zennorio.sdk.adapter;

import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.kubus.CGEvent;
import com.alibaba.zennorio.sdk.utils.TLogUtil;
import com.alibaba.zennorio.service.model.CGKeepAliveResponseObj;
import com.alibaba.zennorio.service.protocol.CGKeepAliveDownlinkResponseProtocol;

public class CGKeepAliveDownlinkResponseAdapter implements CGKeepAliveDownlinkResponseProtocol {

    private static String TAG = "CGKeepAliveDownlinkResponseAdapter";

    @Override
    public void onResponse(CGKeepAliveResponseObj data) {
        // The response is logged at info level through TLogUtil before any gate is checked, so
        // dropped responses are still logged.
        TLogUtil.logi(TAG, "dataId:" + data.dataId + " responseData:" + data.responseData );
        if(!ZennoRioSDK.checkInvalidCGContainer()){
            if(ZennoRioSDK.getServiceName().equals(data.serviceId)){
                if(ZennoRioSDK.checkValidContext() && ZennoRioSDK.checkValidCGEventBus()){
                    CGEvent event = new CGEvent();
                    event.type = "kubus://notification/response";
                    // The whole response object is posted, so subscribers keep dataId and
                    // serviceId as well as responseData.
                    event.data = data;
                    ZennoRioSDK.getCGEventBus().post(event);
                }
            }
        }
    }
}
