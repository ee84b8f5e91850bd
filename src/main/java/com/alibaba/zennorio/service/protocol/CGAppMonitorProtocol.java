package com.alibaba.zennorio.service.protocol;

import java.util.Map;
import java.util.Set;

/**
 * The host's monitor service: a point is registered once with its dimension and measure names,
 * then committed with values.
 */
public interface CGAppMonitorProtocol {

    void registerMonitor(String module, String monitorPoint, Set<String> dimensions, Set<String> measures);

    void commitMonitor(String module, String monitorPoint, Map<String, String> dimensionValues,
            Map<String, ? extends Number> measureValues);
}
