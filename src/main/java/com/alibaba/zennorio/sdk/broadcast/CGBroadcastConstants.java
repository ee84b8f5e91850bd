/*
 * String keys shared by broadcast senders and receivers: action names for keep-alive data,
 * keep-alive responses, game broadcasts and dispatch responses, and the Intent extra keys that
 * carry their payloads.
 */
package com.alibaba.zennorio.sdk.broadcast;

public class CGBroadcastConstants {

    public static final String CLOUD_GAME_CENTER = "cloud-game-center";
    /**
     * Apart from CLOUD_GAME_CENTER these are non-final statics, so reassigning one at runtime
     * changes the value that both senders and CGBroadcastManager read.
     */
    public static String ACTION_ZENNORIO_KEEP_ALIVE_ON_DATA = "action_zennorio_accs_on_data";
    public static String ZENNORIO_KEEP_ALIVE_DATA = "zennorio_accs_data";
    public static String ACTION_ZENNORIO_KEEP_ALIVE_ON_RESPONSE = "action_zennorio_accs_on_response";

    public static String ZENNORIO_GAME_DATA = "zennorio_game_data";
    public static String ACTION_ZENNORIO_GAMEBROADCAST = "action_zennorio_gamebroadcast";

    public static String ACTION_ZENNORIO_DISPATCH_RESPONSE = "action_zennorio_dispatch_response";
    public static String ZENNORIO_DISPATCH_LAUNCH_STATE = "zennorio_dispatch_launch_state";
    public static String ZENNORIO_DISPATCH_RESPONSE_DATA = "zennorio_dispatch_response_data";
}
