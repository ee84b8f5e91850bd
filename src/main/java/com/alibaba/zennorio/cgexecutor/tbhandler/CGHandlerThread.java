package com.alibaba.zennorio.cgexecutor.tbhandler;

import android.os.HandlerThread;

/**
 * A HandlerThread (a thread with a Looper) of the SDK.
 */
public class CGHandlerThread extends HandlerThread {

    public CGHandlerThread(String name) {
        super(name);
    }
}
