// Stands in for the host's plug-in manager (CGPluginManagerProtocol): reports the engine plug-ins loaded and registers the engine stand-ins.
package stubs.engine;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;
import com.alibaba.zennorio.service.plugin_protocol.CGWLinkPluginProtocol;
import com.alibaba.zennorio.service.protocol.CGPluginManagerProtocol;

/**
 * isv 1 and 5 load the engine ZennoRioAdapter drives, isv 2 the one GameSurfaceAdapter drives; a
 * plug-in is loaded (registered) once and stays. Other types are not loaded.
 */
public class PluginManagerStandIn implements CGPluginManagerProtocol {

    @Override
    public boolean isPluginSuccessByIsv(int isvType) {
        if (isvType == 1 || isvType == 5) {
            if (ZennoRioService.getService(CGStreamEnginPluginProtocol.class) == null) {
                ZennoRioService.registerService(CGStreamEnginPluginProtocol.class, new StreamEngineStandIn());
            }
            return true;
        } else if (isvType == 2) {
            if (ZennoRioService.getService(CGWLinkPluginProtocol.class) == null) {
                ZennoRioService.registerService(CGWLinkPluginProtocol.class, new WLinkEngineStandIn());
            }
            return true;
        }
        return false;
    }
}
