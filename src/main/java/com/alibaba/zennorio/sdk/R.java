package com.alibaba.zennorio.sdk;

public final class R {
    private R() {
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int acg_default_cursor = 0x7f010000;
    }
}
