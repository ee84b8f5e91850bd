package com.alibaba.zennorio.service.JSRuntime;

/**
 * Options for loading the script runtime.
 */
public class JSRuntimeConfig {

    public boolean jsRuntimeDebugType;

    public boolean readWlm;

    public boolean dumpLeaks;
}
