package com.alibaba.zennorio.service.model;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.widget.FrameLayout;

/**
 * What a stream adapter needs to start: where to render and which server to connect to.
 */
public class CGGameStartObj {
    public FrameLayout containerView;
    public SurfaceTexture mSurfaceTexture;
    public Surface surface;
    public String ip;
    public int port;
    public String gameToken;
    /** 2 selects the H.265 decoder, anything else H.264. */
    public int codecMethod;
}
