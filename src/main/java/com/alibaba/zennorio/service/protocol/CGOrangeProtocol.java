/*
 * Reads host remote config by group: one key with a fallback, or all keys.
 */
package com.alibaba.zennorio.service.protocol;

import java.util.Map;

/**
 * The host's remote config.
 */
public interface CGOrangeProtocol {

    String getConfig(String groupName, String key, String defaultValue);

    Map<String, String> getConfigs(String groupName);
}
