/*
 * Serializable pair of error details and client action details, all strings, left null until a
 * caller sets them.
 */
package com.alibaba.zennorio.sdk.game.model;

import java.io.Serializable;

public class GamePolicyBizObj implements Serializable {

    /**
     * 错误码，含错误类型
     */
    public String errorCode;

    /**
     * 错误提示信息
     */
    public String errorMessage;

    /**
     * 客户端行为码
     */
    public String clientCode;

    /**
     * 客户端行为提示
     */
    public String clientMessage;

}
