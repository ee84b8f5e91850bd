package com.alibaba.zennorio.service.plugin_protocol;

/**
 * Developer hub settings for the JS runtime's debug mode.
 */
public interface CGDevelopProtocol {

    /** Script run after the runtime loads, or empty. */
    String getDevHubJsFile();

    String getDevHubIp();

    int getDevHubPort();
}
