/*
 * Holds one mutable global uid string behind CGGlobalUidProtocol.
 */
package com.alibaba.zennorio.context;

import com.alibaba.zennorio.service.protocol.CGGlobalUidProtocol;

/**
 * CGGlobalUidProtocol接口实现
 */
public class GlobalUidImpl implements CGGlobalUidProtocol {
    /**
     * Starts as an empty string rather than null, so getGlobalUid returns a non-null value until a
     * caller sets null.
     */
    private String globalUid = "";

    @Override
    public String getGlobalUid() {
        return globalUid;
    }

    @Override
    public void setGlobalUid(String globalUid) {
        this.globalUid = globalUid;
    }
}
