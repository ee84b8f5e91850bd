package com.alibaba.zennorio.service.protocol;

import com.alibaba.zennorio.service.model.CGKeepAliveRequestObj;

/**
 * Sends data to the server over the host's keep-alive channel; the reply comes back through
 * CGKeepAliveDownlinkResponseProtocol.
 */
public interface CGKeepAliveUplinkProtocol {

    void sendRequest(CGKeepAliveRequestObj request);
}
