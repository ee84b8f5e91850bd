/*
 * Converts density-independent sizes to pixels and reads the screen orientation from the context's
 * resources.
 */
package com.alibaba.zennorio.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;

public class UIUtils {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncating rounds to nearest: 10 dip at density 2.75 gives 27.5 + 0.5,
        // so 28 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether the screen is in landscape.
     */
    public static boolean isRotationLanSpace(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
