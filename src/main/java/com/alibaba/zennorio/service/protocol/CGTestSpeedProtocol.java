package com.alibaba.zennorio.service.protocol;

/**
 * Speed test settings from the global config.
 */
public interface CGTestSpeedProtocol {

    void setTestSpeedUrl(String url);

    /** "min-max" in seconds. */
    void setSpeedTimeSection(String section);
}
