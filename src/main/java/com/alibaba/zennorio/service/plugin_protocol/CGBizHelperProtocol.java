package com.alibaba.zennorio.service.plugin_protocol;

import com.alibaba.zennorio.service.protocol.CGISVProtocol;

/**
 * Supplies the ISV adapter for isv type 9999.
 */
public interface CGBizHelperProtocol {

    CGISVProtocol getBizHelperIsvAdapter();
}
