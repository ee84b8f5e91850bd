/*
 * Catalogue of queue and dispatch states, each pairing a numeric state code with a monitor event
 * type, an event code and a message. Callers match an incoming code against a constant with
 * codeEqual.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

public enum CGQueueStateEnum {
    /**
     * The in-progress states 8000 to 8004 and 8009 share event type 40, event code "401020" and an
     * empty message. Most failures use type 50 with their own code and message.
     */
    QUEUE_WAITING(8000, 40, "401020", ""),
    QUEUE_PRE_DISPATCHED(8001, 40, "401020", ""),
    QUEUE_DISPATCHED(8002, 40, "401020", ""),
    QUEUE_PLAYING(8003, 40, "401020", ""),
    QUEUE_QUEUE_CANCEL(8004, 40, "401020", ""),
    QUEUE_EXITING_GAME(8005, 50, "501010", "退出游戏中"),
    /**
     * Event codes can repeat, as "501020" does for 8006 and 8007. An event code therefore does not
     * identify a single constant, while mCode does.
     */
    QUEUE_QUEUE_FAIL(8006, 50, "501020", "调度失败"),
    QUEUE_SSCH_DISPATCH_FAIL(8007, 50, "501020", "调度失败"),
    QUEU_START_PLAYING(8009, 40, "401020", ""),
    QUEUE_GAME_DATA_EXCEPTION(8010, 50, "502010", "游戏数据异常"),
    QUEUE_GAME_OFF_LINE(8011, 50, "502020", "游戏未上线"),
    QUEUE_GAME_TENANT_ERROR(8012, 50, "502030", "不是租户的游戏"),
    QUEUE_GAME_PROJECT_ERROR(8013, 50, "502040", "不是项目的游戏"),
    QUEUE_GAME_CONCURRENCY_ZERO(8014, 50, "502050", "租户项目并发数为0"),
    QUEUE_GAME_SERVICE_DOWN(8015, 50, "502060", "租户游戏服务器维护中"),
    QUEUE_TENANT_EMPTY(8016, 50, "503010", "租户错误"),
    QUEUE_TENANT_ACCESSKEY_EMPTY(8017, 50, "503020", "租户ak为空"),
    QUEUE_TENANT_PROJECT_EMPTY(8018, 50, "503030", "租户项目为空"),
    QUEUE_USER_EMPTY(8019, 50, "503040", "用户ID为空"),
    QUEUE_SYSTEM_ERROR(8020, 50, "504010", "系统出错"),
    QUEUE_SERVER_NOTAVAILABLE(8021, 50, "504020", "服务不可用"),
    QUEUE_PARAMS_PARSE_EXCEPTION(8022, 50, "504030", "参数解析异常"),
    QUEUE_MULTIPLE_REQUEST_SAMETIME(8023, 50, "503050", "同一个用户同时频繁点击"),
    QUEUE_GAME_NO_INSTANCE(8024, 50, "503060", "无可用游戏实例"),
    QUEUE_GAME_NOT_AUTHED_TOUSER(8025, 50, "503070", "游戏未对用户授权"),
    /**
     * This is the only constant with event type 70.
     */
    QUEUE_GAMEPLAY_CHECK_INTERRUPT(8028, 70, "700000", "游戏策略中断"),
    QUEUE_GAME_SEC_START_FAIL(8029, 50, "501030", "游戏启动失败"),
    QUEUE_GAME_SESSION_OVERDUE(8030, 50, "501040", "联机会话已过期"),
    QUEUE_USER_IS_GAMING_NOW(8031, 50, "501050", "该用户有正在进行中的游戏会话"),
    QUEUE_HAS_PASS_MAX_USER(8034, 50, "501060", "超过最大联机人数"),
    QUEUE_GAME_SESSION_EXPIRE(8038, 50, "501070", "游戏会话不存在或已过期"),
    QUEUE_GAME_PARAM_SPECIFY_ERROR(8043, 50, "501080", "游戏指定参数错误");
    /**
     * Defaults here are overwritten by the constructor for every constant.
     */
    public int mCode = 0;
    public int mEventType = 0; //监控类型
    public String mEventCode = ""; //错误码
    public String mEventMessage = ""; //错误信息

    CGQueueStateEnum(int code, int eventType, String eventCode, String eventMessage) {
        this.mCode = code;
        this.mEventType = eventType;
        this.mEventCode = eventCode;
        this.mEventMessage = eventMessage;
    }

    /**
     * Compares only mCode. For example, QUEUE_GAME_OFF_LINE.codeEqual(8011) returns true and
     * codeEqual(8010) returns false.
     */
    public boolean codeEqual(int codeIn) {
        if (this.mCode == codeIn) {
            return true;
        }
        return false;
    }
}
