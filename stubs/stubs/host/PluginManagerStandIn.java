// Stands in for the host app's plug-in manager (CGPluginManagerProtocol): an engine plug-in counts as loaded once its service is registered.
package stubs.host;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.plugin_protocol.CGWLinkPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGPluginManagerProtocol;

public class PluginManagerStandIn implements CGPluginManagerProtocol {

    /**
     * ISV 1 and 5 run on the stream engine, ISV 2 on the WLink engine.
     */
    @Override
    public boolean isPluginSuccessByIsv(int isvType) {
        if (isvType == 1 || isvType == 5) {
            return ZennoRioService.getService(CGStreamEnginPluginProtocol.class) != null;
        }
        return isvType == 2 && ZennoRioService.getService(CGWLinkPluginProtocol.class) != null;
    }
}
