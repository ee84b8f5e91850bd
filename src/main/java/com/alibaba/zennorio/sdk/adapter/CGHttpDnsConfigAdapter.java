/*
 * Keeps, for each bizId, a preference switch for whether HTTPDNS is used and a stored HTTPDNS
 * account string. The switch is written to preferences and mirrored in a single-entry memory
 * cache, which getEnableHttpDns fills on a miss. Calls that alternate between bizIds therefore
 * read preferences every time. The account string is saved exactly as received. It goes through
 * EncryUtil.decryptBase64 with the bizId's app key when it is forwarded to that bizId's
 * CGHttpRequestProtocol service and again when getHttpDnsConfig reads it back.
 */
package com.alibaba.zennorio.sdk.adapter;

import android.text.TextUtils;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.sdk.utils.ApplicationUtil;
import com.alibaba.zennorio.sdk.utils.EncryUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.httpdns.CGHttpDnsEnvProtocol;
import com.alibaba.zennorio.service.utils.CGGlobalUtils;

import java.util.Iterator;
import java.util.Set;

public class CGHttpDnsConfigAdapter implements CGHttpDnsEnvProtocol {

    /**
     * Preference key for the switch, stored under each bizId as "1" or "0".
     */
    private final String ENABLE_HTTP_DNS = "enable_httpdns";

    /**
     * Preference key for the account string, which is kept in its received, not decrypted, form.
     */
    private final String HTTP_DNS_ENV = "env_httpdns";

    private final String TAG = "CGHttpDnsEnvAdapter";

    public CGHttpDnsConfigAdapter() {

    }

    /**
     * The cached switch belongs to the bizId last updated or read. getEnableHttpDns returns it
     * for that bizId without touching preferences.
     */
    private boolean mHasUpdateEnableHttpDns = false;

    private String mEnableHttpDnsBizId = null;

    private boolean mEnableHttpDns = false;

    /**
     * 更新是否接入阿里云HTTPDNS
     * @param enable 是否接入
     */
    @Override
    public void updateEnableHttpDns(boolean enable,String bizId) {
        // With an empty bizId nothing is saved and the cached switch stays as it was.
        if (TextUtils.isEmpty(bizId)) {
            return;
        }
        //存入sp
        StorageTools.savePreference(ApplicationUtil.getApplication(),bizId, ENABLE_HTTP_DNS, enable ? "1" : "0");
        //更新内存
        mEnableHttpDns = enable;
        // The bizId is set together with the value so a later getEnableHttpDns for the same bizId
        // hits the cache.
        mEnableHttpDnsBizId = bizId;
        mHasUpdateEnableHttpDns = true;
    }

    public boolean getEnableHttpDns(String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            return false;
        }
        //只会读取sp一次
        if (mHasUpdateEnableHttpDns && bizId.equals(mEnableHttpDnsBizId)) {
            //内存中有
            return mEnableHttpDns;
        }
        // Cache miss: either nothing has been cached yet or the cached entry belongs to another
        // bizId, which this read then replaces.
        String value = StorageTools.getPreference(ApplicationUtil.getApplication(), bizId, ENABLE_HTTP_DNS);
        //没配置默认接入
        if (TextUtils.isEmpty(value)) {
            // An unset preference counts as enabled. This default is cached but not written back
            // to preferences.
            mEnableHttpDns = true;
            mEnableHttpDnsBizId = bizId;
            mHasUpdateEnableHttpDns = true;
            return true;
        }
        // Only the exact string "1" means enabled, so "0" or any other stored text such as "true"
        // yields false.
        boolean useEnv = "1".equals(value);
        mEnableHttpDns = useEnv;
        mEnableHttpDnsBizId = bizId;
        mHasUpdateEnableHttpDns = true;
        return useEnv;
    }

    /**
     * 更新HTTPDNS devId可加密账户信息
     * @param httpDnsConfig httpDnsConfig
     */
    @Override
    public void updateHttpDnsConfig(String httpDnsConfig,String bizId) {
        if (TextUtils.isEmpty(bizId)) {
            LogUtil.e(TAG, "updateHttpDnsConfig:" + httpDnsConfig + ", bizId is empty");
            return;
        }
        // The value is saved before the service lookup, so it persists even when no request
        // service is registered.
        StorageTools.savePreference(ApplicationUtil.getApplication(), bizId, HTTP_DNS_ENV, httpDnsConfig);
        String key = CGGlobalUtils.getAppKey(bizId);
        LogUtil.e(TAG, "updateHttpDnsConfig:" + httpDnsConfig + ", bizId:" + bizId);
        CGHttpRequestProtocol httpRequestProtocol = ZennoRioService.
                getMultipInstanceService(bizId, CGHttpRequestProtocol.class);
        // Without a CGHttpRequestProtocol service for this bizId, decryption and forwarding are
        // skipped. getHttpDnsConfig can still decrypt the saved value later.
        if (httpRequestProtocol != null) {
            //解密
            httpDnsConfig = EncryUtil.decryptBase64(httpDnsConfig, key);
            httpRequestProtocol.updateHttpDnsAccount(ApplicationUtil.getApplication(), httpDnsConfig);
        }
    }

    /**
     * 获取HTTPDDNS devId可加密账户信息
     * @return HttpDnsConfig
     */
    public String getHttpDnsConfig() {
        String bizId = "";
        Set<String> bizIds = ZennoRioService.getAllBizIds();
        if (bizIds == null || bizIds.size() == 0) {
            LogUtil.e(TAG, "getHttpDnsConfig error, can not read anyBizIds");
            return "";
        }
        // Only the first bizId from the set is used. With several bizIds, which one that is
        // depends on the set's iteration order.
        Iterator<String> it = bizIds.iterator();
        if (it.hasNext()) {
            bizId = it.next();
        }
        if (TextUtils.isEmpty(bizId)) {
            LogUtil.e(TAG, "updateHttpDnsConfig error , bizId is empty");
            return "";
        }
        String httpDnsConfig = StorageTools.getPreference(ApplicationUtil.getApplication(), bizId, HTTP_DNS_ENV);
        LogUtil.e(TAG, "httpDnsConfig:" + httpDnsConfig + ", bizId:" + bizId);
        // Decrypts with the same per-bizId app key that updateHttpDnsConfig uses before
        // forwarding.
        return EncryUtil.decryptBase64(httpDnsConfig, CGGlobalUtils.getAppKey(bizId));
    }
}
