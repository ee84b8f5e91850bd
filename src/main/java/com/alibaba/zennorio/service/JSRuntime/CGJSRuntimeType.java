package com.alibaba.zennorio.service.JSRuntime;

/**
 * Where the game script runs.
 */
public enum CGJSRuntimeType {
    QUICKJS,
    WEBVIEW
}
