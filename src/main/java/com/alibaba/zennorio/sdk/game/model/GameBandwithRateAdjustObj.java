/*
 * Mutable holder of bandwidth settings: interval 200, download cap 80000, a byte counter starting
 * at 0 and a full-speed flag that starts off.
 */
package com.alibaba.zennorio.sdk.game.model;

public class GameBandwithRateAdjustObj {
    public int interval=200;
    public double maxDownload=80000;
    public long currentDownloadBtyes=0;
    public boolean isFullSpeed=false;
}
