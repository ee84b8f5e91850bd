package com.alibaba.zennorio.service.protocol.monitor;

/**
 * The switch for the remote-config filter of monitor events.
 */
public interface CGControlMonitorProtocol {

    void saveControlMonitorConfig(boolean isOpenControlMonitor);

    boolean isOpenControlMonitor();
}
