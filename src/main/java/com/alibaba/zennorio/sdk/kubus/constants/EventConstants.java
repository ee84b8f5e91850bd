package com.alibaba.zennorio.sdk.kubus.constants;

/**
 * <p>
 * 事件相关常量定义
 */
public class EventConstants {

    public final static String EVENT_PREFIX = "kubus://";
    public final static String SCHEME = "kubus";
    public final static String NOTIFICATION = "notification";
    /**
     * These values are written out in full rather than built from the fields above, so changing
     * SCHEME or NOTIFICATION leaves them unchanged.
     */
    public final static String ACG_GAME_INIT_EVENT = "kubus://notification/game_init_event";
    public final static String ACG_GAME_ISV_CONNECT_SUCCESS = "kubus://notification/isv_connect_success";
    public final static String ACG_GAME_STOPED_EVENT = "kubus://notification/game_stop";
    public final static String ACG_GAME_FIRST_UI_DISPLAYED_EVENT = "kubus://notification/first_display";
    public final static String ACG_GAME_RECEIVE_KEEP_ALIVE_DOWN_LINK_RECEIVE_EVENT = "kubus://notification/receive";
    public final static String ACG_GAME_RECEIVE_KEEP_ALIVE_DOWN_LINK_RESPONSE_EVENT = "kubus://notification/response";
}
