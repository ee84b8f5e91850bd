package host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.zennorio.context.AppContextImpl;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.protocol.CGAppContextProtocol;
import com.alibaba.zennorio.service.protocol.CGGameCoreProtocol;
import com.alibaba.zennorio.service.protocol.CGGamePadProtocol;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.engine.GamePadStandIn;
import stubs.host.HostServices;
import stubs.host.PaaSListenerStandIn;
import stubs.server.GameServerStandIn;

/**
 * The host's part, shared by the example and the tests: the game-server stand-in on 127.0.0.1, the
 * host services registered as a host app does, and the SDK's CGGameCoreProtocol taken from the
 * registry that the plug-in's application filled.
 */
public final class HostHarness {
    public static final String ACCESS_KEY = "host-access-key";

    public final GameServerStandIn server = new GameServerStandIn();
    public final HostServices host;
    public final CGGameCoreProtocol gameCore;
    private final Set<PaaSListenerStandIn.Event> seen = new HashSet<>();

    public HostHarness() throws IOException {
        server.start();
        host = HostServices.registerAll(server.getBaseUrl());
        ((AppContextImpl) ZennoRioService.getService(CGAppContextProtocol.class)).setAppContext(ACCESS_KEY, "host-secret");
        ZennoRioService.registerService(CGGamePadProtocol.class, new GamePadStandIn(RuntimeEnvironment.getApplication()));
        gameCore = ZennoRioService.getService(CGGameCoreProtocol.class);
    }

    /**
     * Inits the SDK the way a game app does.
     */
    public HostHarness init() {
        gameCore.init(RuntimeEnvironment.getApplication());
        return this;
    }

    /**
     * Runs the main looper, its clock kept in step with real time, until an event with this code
     * that no earlier call returned reaches the host's listener, or fails after ten seconds.
     */
    public PaaSListenerStandIn.Event await(String code) {
        PaaSListenerStandIn.Event[] found = new PaaSListenerStandIn.Event[1];
        until("event " + code, () -> {
            for (PaaSListenerStandIn.Event event : host.listener.getEvents()) {
                if (code.equals(event.code) && seen.add(event)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /**
     * Runs the main looper as await does until done holds, or fails after ten seconds.
     */
    public void until(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("no " + what + " in " + host.listener.getEvents());
    }

    public void close() {
        ZennoRioSDK.destroy();
        host.stop();
        server.stop();
    }
}
