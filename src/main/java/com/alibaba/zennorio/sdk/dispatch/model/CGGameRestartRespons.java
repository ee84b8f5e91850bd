/*
 * Serializable reply to a game restart, with a success flag, restart type and timeout, session and
 * game id.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import java.io.Serializable;

/**
 * game重启response
 */
public class CGGameRestartRespons implements Serializable {
    public boolean success;
    public String gameSession;//游戏会话
    public int restartType;
    public int restartTimeout;//最长等待重启时间
    public String mixGameId;//混合云游戏id
}
