/*
 * Game data response model listing the supported controllers, game identifiers, screen orientation
 * and connect-policy settings. Only the last three fields carry explicit fastjson key mappings.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import com.alibaba.zennorio.service.model.gamepad.CGGamepad;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class CGQueryGameDataResponse implements Serializable {
    public List<CGGamepad> controllers; // 支持的控制器类型
    public String gameType;
    public String mixGameId;
    public String serviceId;
    public boolean vertical; // 是否是竖屏游戏，默认 false 是横屏游戏
    /**
     * Stays 1 when the response leaves it out, the same default as the config response's field of
     * this name.
     */
    @JSONField(name = "connectPolicy")
    public int connectPolicy = 1;
    @JSONField(name = "grayConnectPolicySwitch")
    public int grayConnectPolicySwitch;
    @JSONField(name = "grayConnectPolicyGames")
    public List<String> grayConnectPolicyGames;
}
