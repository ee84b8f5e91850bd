package com.alibaba.zennorio.service.protocol;

/**
 * Told which connect policy the global config chose.
 */
public interface CGSwitchConfigProtocol {

    void updateConnectPolicyHttp(boolean connectPolicyHttpV2);
}
