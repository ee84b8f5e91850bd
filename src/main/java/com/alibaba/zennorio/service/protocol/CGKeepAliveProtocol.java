package com.alibaba.zennorio.service.protocol;

/**
 * The host's keep-alive channel.
 */
public interface CGKeepAliveProtocol {

    /**
     * Binds the channel to the user, so that pushes for this user reach this device.
     */
    void bindUser(String userId);
}
