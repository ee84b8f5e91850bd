/*
 * Holds one event that the server sends down about a game, as a serializable object with public
 * fields for session, container, event code, time and extension text. The string constants are the
 * known event codes that the code field can carry: script results, start results and debug output.
 */
package com.alibaba.zennorio.sdk.adapter.model;

import java.io.Serializable;

/**
 * Server下行事件的数据
 */
public class CGDownlinkGameEventData implements Serializable {

    public static final String CODE_SCRIPT_SUCCESS = "10001"; // 脚本执行成功事件
    public static final String CODE_SCRIPT_FAIL = "10002"; // 脚本执行失败事件
    public static final String CODE_PLAY_TIMEOUT_WARN = "10003"; // 游戏即将超时
    public static final String CODE_START_SUCCESS = "11001"; // 启动成功事件
    public static final String CODE_START_FAIL = "11002"; // 启动失败事件
    public static final String CODE_SCRIPT_FAIL_CONTAINER_RELEASE = "10100"; // 脚本执行因虚拟环境关闭失败事件
    public static final String CODE_SCRIPT_DEBUG = "19999"; // 脚本执行输出信息事件

    // 游戏会话ID
    public String gameSession;
    // 云物理环境ID
    public String containerId;
    // 事件
    public String code;
    // 事件时间
    public long time;
    // 扩展数据
    public String ext;
}
