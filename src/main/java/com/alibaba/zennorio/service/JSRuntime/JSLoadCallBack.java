package com.alibaba.zennorio.service.JSRuntime;

/**
 * Result of loading the game script; called on the main thread.
 */
public interface JSLoadCallBack {

    void onLoadSuccess();

    void onLoadFail();
}
