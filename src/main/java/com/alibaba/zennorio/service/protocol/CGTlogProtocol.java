/*
 * Writes host log lines at five levels, verbose to error, each labelled by module and tag.
 */
package com.alibaba.zennorio.service.protocol;

/**
 * The host's log service.
 */
public interface CGTlogProtocol {

    void logv(String module, String tag, String msg);

    void logd(String module, String tag, String msg);

    void logi(String module, String tag, String msg);

    void logw(String module, String tag, String msg);

    void loge(String module, String tag, String msg);
}
