/*
 * A named node in a tree of detection steps: children are stored by their getName() value, and run
 * passes its input to the subclass's execute.
 */
package com.alibaba.zennorio.sdk.network.detect;

import java.util.HashMap;
import java.util.Map;

public abstract class DetectNode<T> {
    private Map<String, DetectNode> children = new HashMap<String, DetectNode>();

    public DetectNode getChild(String name) {
        return children.get(name);
    }

    public void addChild(DetectNode node) {
        // A child whose name is already present replaces the earlier one.
        children.put(node.getName(), node);
    }

    public void run(T input) {
        execute(input);
    }

    protected abstract void execute(T input);

    public abstract String getName();
}
