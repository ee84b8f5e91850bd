/*
 * Lists the V1 cluster's API names as dotted method identifiers, one per constant, under the same
 * constant names as CGAPIClustorKeyEnum so that its getApiName can return them. The query-slot and
 * cancel-slot constants hold empty strings, and getApiName returns those unchanged.
 */
package com.alibaba.zennorio.sdk.apiconfig;

public enum CGAPIClustorV1Enum {

    KEY_API_SDK_INIT_CONFIG("emas.zennorio.gaming.cgconfig.sdkconfig.queryconfig"),
    KEY_API_GET_REGION_LIST("emas.zennorio.gaming.dispatch.getRegionList"),
    KEY_API_TRY_TO_GET_SLOT("emas.zennorio.gaming.queue.getSlot"),
    KEY_API_QUERY_SLOT(""),
    KEY_API_CANCEL_SLOT(""),
    KEY_API_NETWORK_CHANGE("emas.zennorio.gaming.endpoint.query"),
    KEY_API_GET_GAME_DATA("emas.zennorio.gaming.game.getGameData"),
    KEY_API_GAME_REPORT("emas.zennorio.health.heartbeat.report"),
    KEY_API_GET_SLOT("emas.zennorio.gaming.game.getSlots"),
    KEY_API_GAME_STARATEGIES("emas.zennorio.gaming.game.getStrategies");

    private String mApiName;

    CGAPIClustorV1Enum(String apiName) {
        this.mApiName = apiName;
    }

    public String getApiName() {
        return mApiName;
    }
}
