/*
 * Detection step that pings the host given as its input, calling the listener set with setListener
 * to announce the start before the ping is scheduled.
 */
package com.alibaba.zennorio.sdk.network.detect;

public class PingDetector extends NetworkDetectTask {
    public static final String PING_DETECTOR_NAME = "PING_DETECTOR";

    private PingListener listener;

    @Override
    protected void execute(Object input) {
        // Input must be a String; any other type throws ClassCastException on the pool thread.
        startPing((String) input);
    }

    protected void startPing(String ip) {
        notifyAndPing(ip);
    }

    private void notifyAndPing(String ip) {
        if (listener != null) {
            listener.onStart();
        }
        pingHost(ip, listener);
    }

    private void pingHost(String ip, PingListener listener) {
        ping(ip, listener);
    }

    public void setListener(PingListener listener) {
        this.listener = listener;
    }

    @Override
    public String getName() {
        return PING_DETECTOR_NAME;
    }
}
