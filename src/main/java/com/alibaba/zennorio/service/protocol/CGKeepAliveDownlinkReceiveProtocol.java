package com.alibaba.zennorio.service.protocol;

import com.alibaba.zennorio.service.model.CGKeepAliveReceiveObj;

/**
 * Registered by the SDK; the keep-alive channel hands server pushes to it.
 */
public interface CGKeepAliveDownlinkReceiveProtocol {

    void onData(CGKeepAliveReceiveObj data);
}
