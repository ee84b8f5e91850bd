package com.alibaba.zennorio.sdk.kubus.constants;

public class KubusNotifications implements KubusConstants {
    /**
     * Reading schemePrefix through the class name lets these fields use it before its declaration;
     * a bare schemePrefix here would be an illegal forward reference. Because it is a constant,
     * its real value is used here, not null.
     */
    public static final String gameRestartFailUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/game_restart_fail";
    public static final String gameInitEventUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/game_init_event";
    public static final String gameRestartBeginUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/game_restart_begin";
    public static final String gameSettingBitrateUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/game_setting_bitrate";
    public static final String gameSettingFpsUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/game_setting_fps";
    /**
     * Written as its own literal rather than built from SCHEME, so renaming the scheme in
     * KubusConstants leaves this prefix unchanged.
     */
    public static final String schemePrefix = "kubus://";
    public static final String responseUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/response";
    public static final String receiveUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/receive";
    public static final String firstDisplayUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/first_display";
    public static final String clearResourceSuccessUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/clear_resource_success";
    public static final String gameStopUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/game_stop";
    public static final String gameServerDisconnectErrorUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/game_server_disconnect_error";
    public static final String isvConnectSuccessUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/isv_connect_success";
    public static final String isvReconnectSuccessUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/isv_reconnect_success";
    public static final String isvReconnectFailedUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/isv_reconnect_failed";
    public static final String receiveCommandUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/receive_command";
    public static final String regionListUri = KubusNotifications.schemePrefix + KubusConstants.notificationSegment + "/regionlist";
}
