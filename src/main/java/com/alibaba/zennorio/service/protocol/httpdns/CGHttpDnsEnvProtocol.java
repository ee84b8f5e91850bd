package com.alibaba.zennorio.service.protocol.httpdns;

/**
 * The HTTPDNS switch and account config per bizId.
 */
public interface CGHttpDnsEnvProtocol {

    void updateEnableHttpDns(boolean enable, String bizId);

    void updateHttpDnsConfig(String httpDnsConfig, String bizId);
}
