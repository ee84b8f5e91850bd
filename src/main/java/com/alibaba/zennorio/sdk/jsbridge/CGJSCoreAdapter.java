/*
 * Connects one business id's JS core session to the SDK's JS bridge manager. init adds an H.265
 * decoder support flag to its parameters and forwards them, and publicEvent forwards type/params
 * as a code/msg object; both do nothing when no bridge manager exists. init stores and arms the
 * callback, and onInitCallBack fires it once per init call.
 */
package com.alibaba.zennorio.sdk.jsbridge;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSCoreProtocol;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSInitCallBack;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class CGJSCoreAdapter implements CGJSCoreProtocol {

    private String mBizId;
    /**
     * Arms the init callback: init sets it and the first onInitCallBack clears it, so repeated
     * results are dropped.
     */
    private boolean isInit = false;
    private CGJSInitCallBack mInitCallBack;

    public CGJSCoreAdapter(String bizId){
        mBizId = bizId;
        LogUtil.e("CGJSCoreAdapter", "init, bizId=" + bizId);
    }

    @Override
    public void init(final String w3cTraceId, JSONObject paramsJson, CGJSInitCallBack cgjsInitCallBack) {
        mInitCallBack = cgjsInitCallBack;
        // Set even when no bridge manager exists, so a later onInitCallBack still reaches the
        // stored callback.
        isInit = true;
        if (null != ZennoRioSDK.getJsBridgeManager()) {
            ZennoRioSDK.getJsBridgeManager().callJSInit(mBizId, w3cTraceId, buildInitParam(paramsJson));
        }
    }

    @Override
    public void publicEvent(String type, String params) {
        if (null != ZennoRioSDK.getJsBridgeManager()) {
            ZennoRioSDK.getJsBridgeManager().callJSPublicEvent(mBizId, buildParamJson(type, params));
        }
    }

    @Override
    public void onInitCallBack(String bizId, String initResultStr) {
        // The incoming bizId is ignored; the callback always receives this adapter's mBizId.
        if (null != mInitCallBack && isInit) {
            isInit = false;
            mInitCallBack.callBack(mBizId, initResultStr);
        }
    }

    /**
     * 构建string格式JsonObject
     *
     * @param type
     * @param content
     * @return
     */
    private JSONObject buildParamJson(String type, String content) {
        Map<String, String> map = new HashMap<>(2);
        // For example, type "start" and params "ok" give {"code":"start","msg":"ok"}.
        map.put("code", type);
        map.put("msg", content);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject;
    }

    private JSONObject buildInitParam(JSONObject paramsJson) {
        if (paramsJson == null) {
            paramsJson = new JSONObject();
        }
        // A non-null paramsJson is changed in place, and any existing value under this key is
        // overwritten.
        paramsJson.put("deviceSupportH265", deviceSupportH265Decoder());
        return paramsJson;
    }

    private boolean deviceSupportH265Decoder() {
        // A game core registered for this bizId answers first; the device-wide check is used only
        // when none is found.
        CGGameCoreProtocol cgGameCoreProtocol = ZennoRioService.getMultipInstanceService(mBizId, CGGameCoreProtocol.class);
        if (cgGameCoreProtocol != null) {
            return cgGameCoreProtocol.isDeviceSupportH265();
        }
        return GameUtil.supportH265Decoder();
    }
}
