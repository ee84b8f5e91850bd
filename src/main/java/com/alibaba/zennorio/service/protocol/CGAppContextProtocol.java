package com.alibaba.zennorio.service.protocol;

import java.util.Map;

/**
 * The app's credentials ("accessKey", "accessSecret").
 */
public interface CGAppContextProtocol {

    Map<String, Object> getAppContextMap();
}
