package com.alibaba.zennorio.service.protocol;

/**
 * Marks the steps of a game start for timing.
 */
public interface CGTimeLogProtocol {

    void timeFlow(boolean isStart, String flowName, String stepName);
}
