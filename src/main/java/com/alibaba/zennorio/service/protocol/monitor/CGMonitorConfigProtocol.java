package com.alibaba.zennorio.service.protocol.monitor;

import java.util.Map;

/**
 * The remote config that filters monitor events.
 */
public interface CGMonitorConfigProtocol {

    void saveMonitorConfig(String monitorConfig);

    /**
     * Whether an event with these tags ("phase", "entity", "event", "args") is filtered out.
     */
    boolean isFilterMonitor(Map<String, String> tags);
}
