/*
 * Base for chained detectors. Each detector stores successors keyed by their type string and runs
 * its own check through detectImpl. Adding a successor whose type is already present replaces the
 * earlier one, and looking up an unknown type returns null.
 */
package com.alibaba.zennorio.sdk.network.detect;

import java.util.HashMap;
import java.util.Map;

public abstract  class Detector<T> {
    private Map<String, Detector> successorMaps = new HashMap<>();

    public Detector getSuccessor(String type){
        return successorMaps.get(type);
    }

    public void addSuccessor(Detector detector){
        successorMaps.put(detector.getDetectorType(), detector);
    }

    public void detect(T request){
        detectImpl(request);
    }

    protected abstract void detectImpl(T request);

    public abstract String getDetectorType();
}
