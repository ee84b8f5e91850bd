package com.alibaba.zennorio.sdk.apiconfig;

/**
 * Lists the V2 cluster's short API names, with constant names that match CGAPIClustorKeyEnum.
 * CGAPIClustorKeyEnum.getApiName returns these names when the configured cluster type is
 * CLUSTER_VERSION_2.
 */
public enum CGApiClustorV2Enum {
    KEY_API_SDK_INIT_CONFIG("initConfig"),
    KEY_API_GET_REGION_LIST("getRegionList"),
    KEY_API_TRY_TO_GET_SLOT("tryToGetSlot"),
    KEY_API_QUERY_SLOT("querySlot"),
    KEY_API_CANCEL_SLOT("cancelSlot"),
    KEY_API_NETWORK_CHANGE("netWorkChange"),
    KEY_API_GET_GAME_DATA("gameData"),
    KEY_API_GAME_REPORT("gameReport"),
    KEY_API_GET_SLOT("getSlots"),
    KEY_API_GAME_STARATEGIES("getStrategies");

    private String mApiName;

    CGApiClustorV2Enum(String apiName) {
        this.mApiName = apiName;
    }

    public String getApiName() {
        return mApiName;
    }
}
