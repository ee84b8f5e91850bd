package com.alibaba.zennorio.sdk.game.adapter;

import java.io.Serializable;

/**
 * Plain holder of link statistics. With no serialVersionUID, renaming or retyping a field changes
 * the serialized form and breaks reading instances serialized before the change.
 */
public class CGWLinkStatObj implements Serializable {
    public int packetTime; // （本次接收送包总数）
    public int packetTotal; // （收包总数）
    public int packetLoss; // （连续丢包事件的总次数）
    public int packetLossTime; // (发生连续丢包事件的总时长(ms))
    public int packetLossCont; // (发生连续丢包事件的总包数)
    public double packetLossRate; // (根据序列号计算的丢包百分比)
    public int receiveAudioNum; //(音频帧率)
    public int playAudioNum; // (发音播放音频帧率)
    public int bitrate; // (视频码率)
    public int realTimeVideoBitrate; //（实时视频码率）
    public int realTimeAudioBitrate; // (实时音频码率）
    public int decodeFps; // (当前实时视频解码帧率)
    public int renderFps; // (当前实时视频渲染帧率)
    public int serverFps; // (服务端上报并计算的实时视频帧率)
    public int bandWidth; // (服务端上报并计算的实时带宽）
    public int decodecTime; // (服务端上报的实时解码时间）
    public int netWorkDelay; // （弱网网络延迟)
    public int netWorkDelayUDP; // ( UDP网络延迟)
    public int fps; // (实时视频帧率)
    public String errorMsg;//（错误信息）
    public int maxQP;
    public int minQP;
    public float avgQP;
}
