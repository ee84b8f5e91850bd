package com.alibaba.zennorio.service.protocol;

import android.graphics.Bitmap;

/**
 * Receives the frames the engine captures at the interval set by setFrameInterval.
 */
public interface CGFrameIntervalProtocol {

    void onFrameIntervalAvailable(Bitmap bitmap);
}
