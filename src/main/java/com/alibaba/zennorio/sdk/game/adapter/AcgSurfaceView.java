/*
 * Gives callers a forwarding SurfaceHolder instead of the platform one, and logs surface, size and
 * layout events. The first getHolder call stores the platform holder in oldHolder and registers a
 * callback that only logs. Every method of the wrapper then forwards to oldHolder; before that
 * first call each one does nothing and returns null or false. The wrapper's setFixedSize also
 * keeps the size in width and height, which setFullScreen(false) applies again. Most view
 * overrides call the super version and add a log line.
 */
package com.alibaba.zennorio.sdk.game.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.alibaba.zennorio.base.utils.LogUtil;

public class AcgSurfaceView extends SurfaceView {
    private static final String TAG = "LAcgSurfaceView";
    /**
     * Last size passed to the wrapper's setFixedSize; both stay 0 until it is called.
     */
    private int width;
    private int height;
    /**
     * Written by setFullScreen and not read within this class.
     */
    boolean fullScreen;
    /**
     * Platform holder from super.getHolder(). It is null until getHolder is first called, which is
     * why every wrapper method checks it.
     */
    private SurfaceHolder oldHolder;

    /**
     * Both branches return the wrapper and never the platform holder, so callbacks and size
     * changes made through it go through the forwarding and logging below.
     */
    @Override
    public SurfaceHolder getHolder() {
        // The platform holder is read and the logging callback added on the first call only.
        if (this.oldHolder != null) {
            return holder;
        }
        this.oldHolder = super.getHolder();
        oldHolder.addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                LogUtil.d(TAG, "surfaceCreated: " + surfaceHolder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
                LogUtil.d(TAG, "surfaceChanged: " + surfaceHolder + " format: " + format + " width : " + width + " height : " + height);

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
                LogUtil.d(TAG, "surfaceDestroyed: " + surfaceHolder);
            }
        });
        return holder;
    }

    /**
     * The value-returning methods give null (lockCanvas, getSurfaceFrame, getSurface) or false
     * (isCreating) while oldHolder is null, so a caller using the wrapper before getHolder has run
     * gets those results.
     */
    private final SurfaceHolder holder = new SurfaceHolder() {
        @Override
        public void addCallback(Callback callback) {
            if (oldHolder != null) {
                oldHolder.addCallback(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            if (oldHolder != null) {
                oldHolder.removeCallback(callback);
            }
        }

        @Override
        public boolean isCreating() {
            if (oldHolder != null) {
                return oldHolder.isCreating();
            }
            return false;
        }

        @Override
        public void setType(int i) {
            if (oldHolder != null) {
                oldHolder.setType(i);
            }
        }

        // Width and height are recorded even when oldHolder is null, so a size set before
        // getHolder is still kept for setFullScreen(false).
        @Override
        public void setFixedSize(int w, int h) {
            if (oldHolder != null) {
                oldHolder.setFixedSize(w, h);
            }
            width = w;
            height = h;
            // getSurfaceFrame here resolves to the wrapper's own method. With a non-null oldHolder
            // it logs its own "getSurfaceFrame" line first, while this string is being built.
            LogUtil.e(TAG, "SIZE = " + w + " " + h + " holder : " + oldHolder + " frameSize ： " + getSurfaceFrame());
        }

        @Override
        public void setSizeFromLayout() {
            // Logs the remembered fixed size, not the layout size. After this call the platform
            // holder follows the layout, but width and height keep their old values, so
            // setFullScreen(false) would still apply them again.
            LogUtil.e(TAG, "setSizeFromLayout = " + width + " " + height + " holder : " + oldHolder);
            if (oldHolder != null) {
                oldHolder.setSizeFromLayout();
            }
        }

        @Override
        public void setFormat(int i) {
            Log.e(TAG, "setFormat = " + i);
            if (oldHolder != null) {
                oldHolder.setFormat(i);
            }
        }

        @Override
        public void setKeepScreenOn(boolean b) {
            if (oldHolder != null) {
                oldHolder.setKeepScreenOn(b);
            }
        }

        @Override
        public Canvas lockCanvas() {
            if (oldHolder != null) {
                return oldHolder.lockCanvas();
            }
            return null;
        }

        @Override
        public Canvas lockCanvas(Rect rect) {
            if (oldHolder != null) {
                return oldHolder.lockCanvas(rect);
            }
            return null;
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            if (oldHolder != null) {
                oldHolder.unlockCanvasAndPost(canvas);
            }
        }

        @Override
        public Rect getSurfaceFrame() {
            if (oldHolder != null) {
                Rect rect = oldHolder.getSurfaceFrame();
                LogUtil.e(TAG, "getSurfaceFrame = " + rect);

                return rect;
            }
            return null;
        }

        @Override
        public Surface getSurface() {
            if (oldHolder != null) {
                return oldHolder.getSurface();
            }
            return null;
        }
    };


    public AcgSurfaceView(Context context) {
        super(context);
        LogUtil.e(TAG, "AcgSurfaceView()");
    }

    public AcgSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AcgSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * getWidth and getHeight return the size from the last layout pass, not the dimensions
     * super.onMeasure has just measured.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtil.e(TAG, "onMeasure getX() : " + getX() + " getY(): " + getY() + " getWidth(): " + getWidth() + " getHeight(): " + getHeight());
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        LogUtil.e(TAG, "onLayout: layoutParams width  : " + layoutParams.width + " height : " + layoutParams.height + " " + layoutParams);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtil.e(TAG, "onSizeChanged: w : " + w + " h: " + h + " oldW : " + oldw + " oldH : " + oldh);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        LogUtil.e(TAG, "onLayout: left : " + left + " top : " + top + " right : " + right + " bottom : " + bottom);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        LogUtil.e(TAG, "onLayout: layoutParams width  : " + layoutParams.width + " height : " + layoutParams.height + " " + layoutParams);
    }

    /**
     * Needs layout params to be set. True stretches to MATCH_PARENT both ways; false
     * reapplies the last fixed size, which is 0 by 0 if none was ever set.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            setLayoutParams(layoutParams);
        } else {
            // Example: after setFixedSize(1920, 1080) on the wrapper, calling setFullScreen(true)
            // and then setFullScreen(false) sends 1920 by 1080 to the platform holder again. The
            // layout params still hold MATCH_PARENT from the true call.
            holder.setFixedSize(width, height);
        }
    }

    /**
     * Writes explicit pixel sizes into the existing layout params, so a call such as
     * setSurfaceSize(1280, 720) replaces MATCH_PARENT left by setFullScreen(true). The
     * setLayoutParams override logs the values. The super call then requests a layout, which
     * reaches the logging requestLayout override.
     */
    public void setSurfaceSize(int w, int h) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        setLayoutParams(layoutParams);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // Deliberately throws to log the caller's stack trace
        String s = null;
        try {
            // The catch swallows the resulting NullPointerException after its stack trace is
            // logged, and super.requestLayout has already run, so the layout request still goes
            // through and the method returns normally.
            s.length();
        } catch (Throwable throwable) {

            LogUtil.d(TAG, "requestLayout: " + Log.getStackTraceString(throwable));
        }
    }


    @Override
    public void setLayoutDirection(int layoutDirection) {
        super.setLayoutDirection(layoutDirection);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // The log runs before delegating, so it shows the values about to be applied. params must
        // be non-null, or building this log string throws before super is reached.
        LogUtil.e(TAG, "setLayoutParams: layoutParams width  : " + params.width + " height : " + params.height + " " + params);

        super.setLayoutParams(params);
    }

    @Override
    public void draw(Canvas canvas) {
        // The canvas size is logged after super.draw has finished drawing the view.
        super.draw(canvas);
        LogUtil.d(TAG, "draw: " +
                " width : " + canvas.getWidth() + " height : " + canvas.getHeight());
    }
}
