/*
 * Maps an API key that does not depend on the cluster to the API name that the active service
 * cluster uses. Each constant stores a key string. getApiName reads the cluster type from the
 * CGConfig singleton on every call, picks the V2 or V1 name enum, and tests the key against the
 * constants in declaration order. Any cluster type other than CLUSTER_VERSION_2 falls back to the
 * V1 names, so the two name enums need constants with the same names as this one.
 */
package com.alibaba.zennorio.sdk.apiconfig;

import com.alibaba.zennorio.base.global.CGConfig;
import com.alibaba.zennorio.service.model.CGServiceClusterType;

public enum CGAPIClustorKeyEnum {

    KEY_API_SDK_INIT_CONFIG("api_paas_sdk_init_config"),
    KEY_API_GET_REGION_LIST("api_paas_get_region_list"),
    KEY_API_TRY_TO_GET_SLOT("api_paas_try_to_get_slot"),
    KEY_API_QUERY_SLOT("api_paas_query_slot"),
    KEY_API_CANCEL_SLOT("api_paas_cancel_slot"),
    KEY_API_NETWORK_CHANGE("api_paas_network_change"),
    KEY_API_GET_GAME_DATA("api_paas_get_game_data"),
    KEY_API_GAME_REPORT("api_paas_game_report"),
    KEY_API_GET_SLOT("api_paas_game_slot"),
    KEY_API_GAME_STARATEGIES("api_paas_game_strategies");

    /**
     * The key is set once in the constructor and returned by getApiKey. getApiName matches input
     * against it with equals, so keys are exact and case-sensitive.
     */
    private String mApiKey;

    CGAPIClustorKeyEnum(String apiKey) {
        this.mApiKey = apiKey;
    }

    public String getApiKey() {
        return mApiKey;
    }

    /**
     * Takes a key string, not an enum constant, so callers pass getApiKey() values. A null apikey
     * throws NullPointerException at the first equals call, and a key that matches nothing returns
     * null. Example: on a V1 cluster, "api_paas_query_slot" returns the empty string from the V1
     * enum rather than null.
     */
    public static String getApiName(String apikey){
        // The cluster type is read fresh on each call, so changing it in CGConfig changes later
        // results without rebuilding anything here. Because equals is called on the configured
        // value, getServiceClusterType must not return null.
        if (CGConfig.getInstance().getServiceClusterType().equals(CGServiceClusterType.CLUSTER_VERSION_2)){
            // Each branch maps a key to the like-named constant in the V2 enum. A new constant
            // needs a branch in both this chain and the V1 chain, or it returns null. For example,
            // "api_paas_get_region_list" gives "getRegionList" here and
            // "emas.zennorio.gaming.dispatch.getRegionList" in the V1 chain.
            if (apikey.equals(KEY_API_SDK_INIT_CONFIG.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_SDK_INIT_CONFIG.getApiName();
            }else if (apikey.equals(KEY_API_GET_REGION_LIST.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_GET_REGION_LIST.getApiName();
            }else if (apikey.equals(KEY_API_TRY_TO_GET_SLOT.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_TRY_TO_GET_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_QUERY_SLOT.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_QUERY_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_CANCEL_SLOT.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_CANCEL_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_NETWORK_CHANGE.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_NETWORK_CHANGE.getApiName();
            }else if (apikey.equals(KEY_API_GET_GAME_DATA.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_GET_GAME_DATA.getApiName();
            }else if (apikey.equals(KEY_API_GAME_REPORT.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_GAME_REPORT.getApiName();
            }else if (apikey.equals(KEY_API_GET_SLOT.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_GET_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_GAME_STARATEGIES.getApiKey())){
                return CGApiClustorV2Enum.KEY_API_GAME_STARATEGIES.getApiName();
            }
        }else {//默认是v1
            // Makes the same checks in the same order as the V2 branch and gives the V1 names, for
            // every cluster type that is not equal to CLUSTER_VERSION_2.
            if (apikey.equals(KEY_API_SDK_INIT_CONFIG.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_SDK_INIT_CONFIG.getApiName();
            }else if (apikey.equals(KEY_API_GET_REGION_LIST.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_GET_REGION_LIST.getApiName();
            }else if (apikey.equals(KEY_API_TRY_TO_GET_SLOT.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_TRY_TO_GET_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_QUERY_SLOT.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_QUERY_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_CANCEL_SLOT.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_CANCEL_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_NETWORK_CHANGE.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_NETWORK_CHANGE.getApiName();
            }else if (apikey.equals(KEY_API_GET_GAME_DATA.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_GET_GAME_DATA.getApiName();
            }else if (apikey.equals(KEY_API_GAME_REPORT.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_GAME_REPORT.getApiName();
            }else if (apikey.equals(KEY_API_GET_SLOT.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_GET_SLOT.getApiName();
            }else if (apikey.equals(KEY_API_GAME_STARATEGIES.getApiKey())){
                return CGAPIClustorV1Enum.KEY_API_GAME_STARATEGIES.getApiName();
            }
        }
        // Reached only when apikey equals none of the ten keys, so unknown keys give null instead
        // of throwing.
        return null;
    }
}
