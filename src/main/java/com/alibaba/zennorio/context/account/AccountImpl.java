/*
 * Holds an account id and an account token as plain mutable strings behind CGAccountProtocol.
 */
package com.alibaba.zennorio.context.account;

import com.alibaba.zennorio.service.protocol.CGAccountProtocol;

/**
 * CGAccountProtocol接口实现
 */
public class AccountImpl implements CGAccountProtocol {

    /**
     * Both fields start empty rather than null, and the setters store whatever they are given,
     * including null.
     */
    private String accountId = "";
    private String accountToken = "";

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getAccountToken() {
        return accountToken;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }
}
