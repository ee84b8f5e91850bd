package com.alibaba.zennorio.base.analytics;

import com.alibaba.zennorio.sdk.utils.SharedPreferencesUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;
import com.alibaba.zennorio.service.utils.ContextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The common arguments of every monitor report: one chain id per chain type ("0" init, "10"
 * game, "20" game region list), the user's guid, the ISV type, the access key and the PaaS SDK
 * version.
 */
public class CGAnalyticsService {

    private static final CGAnalyticsService INSTANCE = new CGAnalyticsService();

    private final Map<String, String> mChainIds = new ConcurrentHashMap<>();
    private volatile String mGuid = "";
    private volatile String mIsv = "";

    private CGAnalyticsService() {
    }

    public static CGAnalyticsService getInstance() {
        return INSTANCE;
    }

    public void setGuid(String guid) {
        mGuid = guid;
    }

    public void setISV(String isv) {
        mIsv = isv;
    }

    /**
     * Starts a new chain for the chain type: later reports of that type carry a fresh chain id.
     */
    public void putChainId(String chainType) {
        mChainIds.put(chainType, newChainId());
    }

    /**
     * The current chain id of the chain type; the first call for a type starts its chain.
     */
    public String getChainId(String chainType) {
        String chainId = mChainIds.get(chainType);
        if (chainId == null) {
            mChainIds.putIfAbsent(chainType, newChainId());
            chainId = mChainIds.get(chainType);
        }
        return chainId;
    }

    /**
     * accessKey, sdkVersion, guid, isv, chainType and chainId for a report of the chain type.
     */
    public Map<String, String> getNormalArgs(String chainType) {
        Map<String, String> args = new HashMap<>();
        CGAppContextProtocol appContext = ZennoRioService.getService(CGAppContextProtocol.class);
        Object accessKey = appContext == null ? null : appContext.getAppContextMap().get("accessKey");
        args.put("accessKey", accessKey == null ? "" : String.valueOf(accessKey));
        args.put("sdkVersion", ContextUtil.getContext() == null ? "" : SharedPreferencesUtil.getPaaSSDKPreference(
                ContextUtil.getContext(), SharedPreferencesUtil.KEY_PAAS_SDK_VER));
        args.put("guid", mGuid);
        args.put("isv", mIsv);
        args.put("chainType", chainType);
        args.put("chainId", getChainId(chainType));
        return args;
    }

    private String newChainId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
