// Stands in for the host app's side of the service registry: registers the host services the SDK takes from ZennoRioService.
package stubs.host;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppMonitorProtocol;
import com.alibaba.zennorio.service.protocol.CGHttpRequestProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveProtocol;
import com.alibaba.zennorio.service.protocol.CGKeepAliveUplinkProtocol;
import com.alibaba.zennorio.service.protocol.CGOrangeProtocol;
import com.alibaba.zennorio.service.protocol.CGPaaSListenerProtocol;
import com.alibaba.zennorio.service.protocol.CGPaasUTProtocol;
import com.alibaba.zennorio.service.protocol.CGPluginManagerProtocol;
import com.alibaba.zennorio.service.protocol.CGTlogProtocol;
import com.alibaba.zennorio.service.protocol.CGUTProtocol;

/**
 * The host services of one run, talking to the server at serverUrl: the gateway at
 * serverUrl/gateway, the keep-alive channel at serverUrl/keepalive.
 */
public final class HostServices {
    public final PaaSListenerStandIn listener = new PaaSListenerStandIn();
    public final KeepAliveChannelStandIn keepAlive;

    private HostServices(String serverUrl) {
        keepAlive = new KeepAliveChannelStandIn(serverUrl);
    }

    /**
     * Registers every host service and starts the keep-alive channel.
     */
    public static HostServices registerAll(String serverUrl) {
        HostServices host = new HostServices(serverUrl);
        MonitorStandIn monitor = new MonitorStandIn();
        ZennoRioService.registerService(CGHttpRequestProtocol.class, new HttpRequestStandIn(serverUrl + "/gateway"));
        ZennoRioService.registerService(CGKeepAliveUplinkProtocol.class, host.keepAlive);
        ZennoRioService.registerService(CGKeepAliveProtocol.class, host.keepAlive);
        ZennoRioService.registerService(CGPaaSListenerProtocol.class, host.listener);
        ZennoRioService.registerService(CGPluginManagerProtocol.class, new stubs.engine.PluginManagerStandIn());
        ZennoRioService.registerService(CGAppMonitorProtocol.class, monitor);
        ZennoRioService.registerService(CGPaasUTProtocol.class, monitor);
        ZennoRioService.registerService(CGUTProtocol.class, monitor);
        ZennoRioService.registerService(CGTlogProtocol.class, monitor);
        ZennoRioService.registerService(CGOrangeProtocol.class, new OrangeStandIn());
        host.keepAlive.start();
        return host;
    }

    /**
     * Stops the keep-alive channel's polling.
     */
    public void stop() {
        keepAlive.stop();
    }
}
