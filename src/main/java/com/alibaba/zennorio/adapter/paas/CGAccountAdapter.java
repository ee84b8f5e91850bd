/*
 * Keeps an account id and token in memory, and the protocol getters return whatever the setters
 * last stored.
 */
package com.alibaba.zennorio.adapter.paas;

import com.alibaba.zennorio.service.protocol.CGAccountProtocol;

public class CGAccountAdapter implements CGAccountProtocol {

    /**
     * Both fields start empty, so the getters return a non-null value before any setter runs.
     */
    private String mAccountId = "";
    private String mAccountToken = "";

    @Override
    public String getAccountId() {
        return mAccountId;
    }

    @Override
    public void setAccountId(String accountId) {
        mAccountId = accountId;
    }

    @Override
    public String getAccountToken() {
        return mAccountToken;
    }

    public void setAccountToken(String accountToken) {
        mAccountToken = accountToken;
    }
}
