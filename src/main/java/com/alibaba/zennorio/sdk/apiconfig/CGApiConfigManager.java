/*
 * Keeps a per-container lookup from API keys to host, path and HTTP method entries. The
 * constructor fills the map once through putConfig, and getApiConfigObj is the only read path. It
 * returns null for any key that was never registered, including API_KEY_RESTART, which has no
 * entry. All three registered entries share an empty host, so only path and method differ between
 * them.
 */
package com.alibaba.zennorio.sdk.apiconfig;

import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.CGContainer;

import java.util.HashMap;

public class CGApiConfigManager extends BaseContainerModule {

    /**
     * key of rawslot API
     */
    public static final String API_KEY_SLOT_ADAPTER = "api_name_slot_adapter";

    /**
     * key of getslot API
     */
    public static final String API_KEY_SLOT_GET = "api_name_slot_get";

    /**
     * key of restart API
     */
    public static final String API_KEY_RESTART = "api_name__pinglist";

    /**
     * key of get PingList API
     */
    public static final String API_KEY_GET_PINGLIST = "api_name_get_pinglist";

    public CGApiConfigManager(CGContainer container) {
        super(container);

        // init config map
        initMapForPaas();
    }

    /**
     * Java runs this initializer after super(...) returns and before the rest of the constructor
     * body, so the map already exists when initMapForPaas fills it, even though it is declared
     * below the constructor.
     */
    private HashMap<String, CGApiConfigObj> mApiConfigMap = new HashMap<>();

    /**
     * get api config obj, or null if none is registered
     */
    public CGApiConfigObj getApiConfigObj(String apiName) {
        CGApiConfigObj apiConfigObj = null;
        // An empty map short-circuits to null, the same result as an unknown key.
        if (mApiConfigMap != null && mApiConfigMap.size() > 0) {
            apiConfigObj = mApiConfigMap.get(apiName);
        }
        return apiConfigObj;
    }

    /**
     * init default api config map
     */
    private void initMapForPaas() {
        // slot_adapter
        String gatewayDomain = "";
        // Each entry gets the same empty gatewayDomain as its host; only the path and method vary.
        putConfig(API_KEY_SLOT_ADAPTER,
                gatewayDomain, "emas.zennorio.gaming.queue.getRawSlot", "GET");

        // getslot
        putConfig(API_KEY_SLOT_GET,
                gatewayDomain, "emas.zennorio.gaming.queue.getSlot", "GET");

        // get_pinglist
        putConfig(API_KEY_GET_PINGLIST,
                gatewayDomain, "emas.zennorio.gaming.dispatch.getRegionList", "GET");
    }

    /**
     * put config
     */
    private void putConfig(String key, String apiHost, String apiPath, String apiMethod) {
        if (mApiConfigMap == null) {
            return;
        }

        CGApiConfigObj apiConfigObj = new CGApiConfigObj();
        apiConfigObj.mApiHost = apiHost;
        apiConfigObj.mApiPath = apiPath;
        apiConfigObj.mApiMethod = apiMethod;
        // Putting an existing key again replaces the earlier entry.
        mApiConfigMap.put(key, apiConfigObj);
    }
}
