/*
 * Builds a new detector for each call from the given parameters, attaches the listener before
 * starting it, then starts detection.
 */
package com.alibaba.zennorio.sdk.utils;

import com.alibaba.zennorio.sdk.network.detect.PingDetector;
import com.alibaba.zennorio.sdk.network.detect.PingListener;
import com.alibaba.zennorio.sdk.network.detect.tool.PingParams;

public class PingUtil {
	public static void pingHost(final PingParams pingParams, final PingListener pingListener) {
		PingDetector detector = new PingDetector(pingParams);
		detector.setPingListener(pingListener);
		detector.detect();
	}
}
