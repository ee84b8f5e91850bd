/*
 * Reports the display size in pixels, for example "1080x2340" for a 1080-wide, 2340-high display.
 */
package com.alibaba.zennorio.base.global;

import android.content.Context;
import android.util.DisplayMetrics;

public class DeviceInfo {

    /**
     * The display size in pixels as "widthxheight".
     */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "x" + dm.heightPixels;
    }
}
