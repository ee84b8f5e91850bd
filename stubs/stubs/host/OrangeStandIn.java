// Stands in for the host app's remote config service (CGOrangeProtocol): no remote config is set.
package stubs.host;

import com.alibaba.zennorio.service.protocol.CGOrangeProtocol;

import java.util.HashMap;
import java.util.Map;

public class OrangeStandIn implements CGOrangeProtocol {

    @Override
    public String getConfig(String groupName, String key, String defaultValue) {
        return defaultValue;
    }

    @Override
    public Map<String, String> getConfigs(String groupName) {
        return new HashMap<>();
    }
}
