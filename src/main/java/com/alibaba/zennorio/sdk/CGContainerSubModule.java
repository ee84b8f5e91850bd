/*
 * Base type that gives subclasses the container passed at construction, kept in a protected field.
 */
package com.alibaba.zennorio.sdk;

public class CGContainerSubModule {

    protected CGContainer mCGContainer;

    public CGContainerSubModule(CGContainer cgContainer) {
        mCGContainer = cgContainer;
    }
}
