/*
 * This adapter holds a speed-test URL and a time window in milliseconds, which defaults to 2000 to
 * 15000. setSpeedTimeSection reads the window from a "min-max" string given in seconds.
 * getSpeedTime falls back to the minimum for any time outside the window.
 */
package com.alibaba.zennorio.sdk.adapter;

import android.text.TextUtils;

import com.alibaba.zennorio.service.protocol.CGTestSpeedProtocol;

public class CGTestSpeedAdatper implements CGTestSpeedProtocol {

    private String mSpeedTestUrl;

    private int minTime = 2000;
    private int maxTime = 15 * 1000;

    public String getTestSpeedUrl() {
        return mSpeedTestUrl;
    }

    @Override
    public void setTestSpeedUrl(String url) {
        this.mSpeedTestUrl = url;
    }

    public int getSpeedTime(int dateTime) {
        // Both bounds are inclusive. With the default window, 5000 is returned as is, while 1000
        // and 20000 both give 2000.
        if(dateTime < minTime || dateTime > maxTime) {
            return minTime;
        }
        return dateTime;
    }

    @Override
    public void setSpeedTimeSection(String section) {
        if(TextUtils.isEmpty(section)) {
            return;
        }
        // Input "3-10" sets the window to 3000 to 10000 ms. Any parts after the second are
        // ignored.
        String[] ss = section.split("-");
        // A string without a second part, such as "5", leaves the window unchanged.
        if(ss == null || ss.length <= 1) {
            return;
        }
        try {
            int ss0 = Integer.parseInt(ss[0]);
            // Both numbers are parsed before either field is assigned, so "3-x" throws here and
            // changes neither bound.
            int ss1 = Integer.parseInt(ss[1]);

            // A zero field keeps the current bound, so "0-20" changes only the maximum, to 20000.
            if(ss0 != 0) {
                minTime = ss0 * 1000;
            }
            if(ss1 != 0) {
                maxTime = ss1 * 1000;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
