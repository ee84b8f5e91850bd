package com.alibaba.zennorio.sdk;

/**
 * R文件
 */
public final class R {

    /**
     * attributes
     */
    public static final class attr {

    }

    /**
     * 资源文件
     */
    public final static class drawable {

        public static final int acg_default_cursor = 2130837504;
    }
}
