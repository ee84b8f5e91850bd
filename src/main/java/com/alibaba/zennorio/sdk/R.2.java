package com.alibaba.zennorio.sdk;

public final class R {
    public static final class drawable {
        public static final int acg_default_cursor = 0x7f010000;
    }
}
