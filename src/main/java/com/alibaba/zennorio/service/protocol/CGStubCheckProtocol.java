/*
 * Declares one contract that invokes an operation by its name, with any number of arguments.
 */
package com.alibaba.zennorio.service.protocol;

/**
 * - only sync interface.
 */
public interface CGStubCheckProtocol {

    /**
     * The result is typed as Object, so callers cast it themselves.
     */
    Object proxy(String strMethod, Object ...args);
}
