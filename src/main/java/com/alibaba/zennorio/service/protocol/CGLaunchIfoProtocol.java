package com.alibaba.zennorio.service.protocol;

import java.util.Map;

/**
 * Launch parameters and speed results sent with the keep-alive uplink.
 */
public interface CGLaunchIfoProtocol {

    void setLaunchInfoJsonStr(String jsonStr);

    Map<String, Object> getLaunchInfoMap();

    String getSpeedInfoJsonStr();
}
