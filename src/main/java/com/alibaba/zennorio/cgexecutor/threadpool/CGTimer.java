package com.alibaba.zennorio.cgexecutor.threadpool;

import java.util.Timer;

/**
 * A named timer for delayed and periodic tasks; its thread is a daemon, so it never keeps the
 * process alive.
 */
public class CGTimer extends Timer {

    public CGTimer() {
        super("CGTimer", true);
    }
}
