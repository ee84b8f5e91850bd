package com.alibaba.zennorio.service.protocol;

/**
 * The signed-in account of the host app.
 */
public interface CGAccountProtocol {

    String getAccountId();

    void setAccountId(String accountId);

    String getAccountToken();
}
