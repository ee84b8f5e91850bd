package com.alibaba.zennorio.service.protocol;

/**
 * The host's plug-in manager.
 */
public interface CGPluginManagerProtocol {

    /**
     * Whether the engine plug-in of this ISV type is loaded.
     */
    boolean isPluginSuccessByIsv(int isvType);
}
