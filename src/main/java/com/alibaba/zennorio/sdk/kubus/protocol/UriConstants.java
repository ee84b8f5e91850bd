package com.alibaba.zennorio.sdk.kubus.protocol;

/**
 * Implementing KubusProtocol adds no behaviour; it brings SCHEME, NOTIFICATION and RESPONSE into
 * scope so the URIs below can name them without qualification.
 */
public class UriConstants implements KubusProtocol {

    public final static String PREFIX = SCHEME + "://";

    /**
     * 响应通知
     */
    public final static String NOTIFICATION_RESPONSE = PREFIX + NOTIFICATION + "/" + RESPONSE;

    /**
     * 推送通知
     */
    public final static String NOTIFICATION_RECEIVE = PREFIX + NOTIFICATION + "/receive";

    /**
     * 监听视频首帧通知
     */
    public final static String NOTIFICATION_FIRST_DISPLAY = PREFIX + NOTIFICATION + "/first_display";

    /**
     * 监听清理资源成功通知
     */
    public final static String NOTIFICATION_CLEAR_RESOURCE_SUCCESS = PREFIX + NOTIFICATION + "/clear_resource_success";

    /**
     * 监听游戏结束通知
     */
    public final static String NOTIFICATION_GAME_STOP = PREFIX + NOTIFICATION + "/game_stop";

    /**
     * 监听服务端推送过来的通信协议通知
     */
    public final static String NOTIFICATION_RECEIVE_COMMAND = PREFIX + NOTIFICATION + "/receive_command";

    /**
     * 监听区域列表通知
     */
    public final static String NOTIFICATION_REGIONLIST = PREFIX + NOTIFICATION + "/regionlist";

    /**
     * 监听sdk连接成功通知
     */
    public final static String NOTIFICATION_ISV_CONNECT_SUCCESS = PREFIX + NOTIFICATION + "/isv_connect_success";

    /**
     * 监听开始设置码率
     */
    public final static String NOTIFICATION_GAME_SETTING_BITRATE = PREFIX + NOTIFICATION + "/game_setting_bitrate";

    /**
     * 监听游戏自适应码率
     */
    public final static String NOTIFICATION_GAME_BITRATE_ADAPTION = PREFIX + NOTIFICATION + "/game_bitrate_adaption";

    /**
     * 监听游戏服务端断开连接错误
     */
    public final static String NOTIFICATION_GAME_SERVER_DISCONNECT_ERROR = PREFIX + NOTIFICATION + "/game_server_disconnect_error";

    /**
     * 监听sdk重连成功
     */
    public final static String NOTIFICATION_ISV_RECONNECT_SUCCESS = PREFIX + NOTIFICATION + "/isv_reconnect_success";

    /**
     * 监听sdk重连失败
     */
    public final static String NOTIFICATION_ISV_RECONNECT_FAILED = PREFIX + NOTIFICATION + "/isv_reconnect_failed";

    /**
     * 游戏终端通知开始重启
     */
    public final static String NOTIFICATION_GAME_RESTART_BEGIN = PREFIX + NOTIFICATION + "/game_restart_begin";

    /**
     * 游戏重启失败
     */
    public final static String NOTIFICATION_GAME_RESTART_FAIL = PREFIX + NOTIFICATION + "/game_restart_fail";

    /**
     * 游戏初始化事件
     */
    public final static String NOTIFICATION_GAME_INIT_EVENT = PREFIX + NOTIFICATION + "/game_init_event";

}
