/*
 * Launch parameters are gathered into one map, and the speed-test entries are kept in a list. Both
 * are given back as JSON through fastjson. Entries from setLaunchInfoJsonStr, addParam and
 * addParams merge into the same map, and a later value replaces an earlier one under the same key.
 * The speed list is replaced as a whole on each addSpeedinfos call.
 */
package com.alibaba.zennorio.sdk.adapter;

import android.text.TextUtils;

import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.protocol.CGLaunchIfoProtocol;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CGLaunchInfoAdapter implements CGLaunchIfoProtocol {

    private Map<String, Object> mLaunchInfo = new HashMap<>();
    private List<String> mSpeedinfos = new ArrayList<>();

    @Override
    public void setLaunchInfoJsonStr(String jsonStr) {
        // Null, empty or unparsable JSON leaves the map as it was. A parse failure is caught and
        // printed, not rethrown.
        try {
            if (!TextUtils.isEmpty(jsonStr)) {
                Map params = JSON.parseObject(jsonStr, Map.class);
                if (params != null) {
                    // The new entries merge with the existing ones: {"a":1} followed by {"b":2}
                    // leaves both keys, and a repeated key takes the newer value.
                    mLaunchInfo.putAll(params);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, Object> getLaunchInfoMap() {
        // The field itself is returned, so changes the caller makes to it are seen by
        // getLaunchInfoJsonStr.
        return mLaunchInfo;
    }

    public void addParam(String key, Object value) {
        mLaunchInfo.put(key, value);
    }

    public void addParams(Map<String, Object> params) {
        mLaunchInfo.putAll(params);
    }

    public String getLaunchInfoJsonStr() {
        return JSON.toJSONString(mLaunchInfo);
    }

    public void addSpeedinfos(List<String> speedInfos) {
        // The list is cleared first, so each call replaces the previous speed entries instead of
        // adding to them.
        mSpeedinfos.clear();
        mSpeedinfos.addAll(speedInfos);
    }

    @Override
    public String getSpeedInfoJsonStr() {
        return JSON.toJSONString(mSpeedinfos);
    }

    public boolean devicesSuportH265Codec() {
        return GameUtil.supportH265Decoder();
    }

}
