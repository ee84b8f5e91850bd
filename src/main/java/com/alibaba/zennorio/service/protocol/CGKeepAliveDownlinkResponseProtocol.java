package com.alibaba.zennorio.service.protocol;

import com.alibaba.zennorio.service.model.CGKeepAliveResponseObj;

/**
 * Registered by the SDK; the keep-alive channel hands replies to uplink requests to it.
 */
public interface CGKeepAliveDownlinkResponseProtocol {

    void onResponse(CGKeepAliveResponseObj data);
}
