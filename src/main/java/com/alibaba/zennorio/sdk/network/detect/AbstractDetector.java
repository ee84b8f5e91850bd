/*
 * Base for chained network detectors: each one keeps its successors keyed by their getDetectorType
 * value, and detect runs the subclass's detectImpl.
 */
package com.alibaba.zennorio.sdk.network.detect;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractDetector<T> {

    private Map<String, AbstractDetector> successorMaps = new HashMap<String, AbstractDetector>();

    public AbstractDetector getSuccessor(String detectorType) {
        return successorMaps.get(detectorType);
    }

    public void addSuccessor(AbstractDetector successor) {
        // A successor with the same type replaces the earlier one.
        successorMaps.put(successor.getDetectorType(), successor);
    }

    public void detect() {
        detectImpl();
    }

    protected abstract void detectImpl();

    public abstract String getDetectorType();

}
