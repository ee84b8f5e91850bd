/*
 * Persists a choice between the QuickJS and WebView JS runtimes as an int preference and later
 * applies it to the global CGConfig. updateJSRuntimeEnv stores 1 for true and 0 for false, and
 * refreshJSRuntimeEnv reads that value back and sets the runtime type. initContext must be called
 * first, because both methods return early while mContext is null. The bizId argument is only
 * logged, so a single preference key is shared across all bizIds.
 */
package com.alibaba.zennorio.sdk.adapter;

import android.content.Context;
import android.util.Log;

import com.alibaba.zennorio.base.global.CGConfig;
import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.base.utils.StorageTools;
import com.alibaba.zennorio.service.JSRuntime.CGJSRuntimeType;
import com.alibaba.zennorio.service.protocol.jsbridge.CGJSRuntimeEnvProtocol;

public class CGJSRuntimeEnvAdapter implements CGJSRuntimeEnvProtocol {

    private static final String TAG = "CGJSRuntimeEnvAdapter";

    private Context mContext;

    private static final String SP_KEY_JS_RUNTIME = "env_jsRuntime";

    public CGJSRuntimeEnvAdapter(){

    }

    public void initContext(Context context){
        mContext=context;
        Log.e(TAG,"CGJSRuntimeEnvAdapter init");
    }

    @Override
    public void updateJSRuntimeEnv(boolean js, String bizId) {
        Log.e(TAG,"CGJSRuntimeEnvAdapter:updateJSRuntimeEnv bizId="+bizId);

        if(mContext==null){
            LogUtil.e(TAG, "updateJSRuntimeEnv, mContext is null bizId="+bizId);
            return;
        }

        if(js){
            LogUtil.e(TAG, "save JSRuntimeEnv QuickJS");
            // Saving does not switch the runtime. The change takes effect only when
            // refreshJSRuntimeEnv runs.
            StorageTools.savePreferenceInt(mContext, SP_KEY_JS_RUNTIME, 1);
        }else{
            LogUtil.e(TAG, "save JSRuntimeEnv WebView");
            StorageTools.savePreferenceInt(mContext, SP_KEY_JS_RUNTIME, 0);
        }
    }

    public void refreshJSRuntimeEnv(String bizId) {
        if(mContext==null){
            LogUtil.e(TAG, "refreshJSRuntimeEnv, mContext is null bizId="+bizId);
            return;
        }

        // 1 = QuickJS (default), 0 = WebView
        int spJS= StorageTools.getPreferenceInt(mContext, SP_KEY_JS_RUNTIME, 1);

        // A stored value other than 0 or 1 matches neither branch and leaves CGConfig's runtime
        // type unchanged.
        if(spJS==1){
            LogUtil.e(TAG, "switch JSRuntimeEnv QuickJS");
            CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.QUICKJS);
        }else if (spJS==0){
            LogUtil.e(TAG, "switch JSRuntimeEnv WebView");
            CGConfig.getInstance().setJSRuntimeType(CGJSRuntimeType.WEBVIEW);
        }
    }
}
