/*
 * Holds a single global uid string, empty until setGlobalUid replaces it; getGlobalUid returns
 * whatever was last set, including null.
 */
package com.alibaba.zennorio.adapter;

import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;

public class CGGlobalUidAdapter implements CGGlobalUidProtocol {

    private String mGlobalUid = "";

    public CGGlobalUidAdapter() {
    }

    public String getGlobalUid() {
        return mGlobalUid;
    }

    @Override
    public void setGlobalUid(String openId) {
        mGlobalUid = openId;
    }

}
