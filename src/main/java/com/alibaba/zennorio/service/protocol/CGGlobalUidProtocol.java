package com.alibaba.zennorio.service.protocol;

/**
 * The user id the SDK reports with.
 */
public interface CGGlobalUidProtocol {

    String getGlobalUid();

    void setGlobalUid(String globalUid);
}
