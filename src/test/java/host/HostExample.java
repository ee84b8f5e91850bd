package host;

import android.app.Activity;
import android.widget.FrameLayout;

import com.alibaba.zennorio.service.ZennoRioService;
import com.alibaba.zennorio.service.model.CGCustomGamepadEventObj;
import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.model.CGGameCoreRestartObj;
import com.alibaba.zennorio.service.plugin_protocol.CGStreamEnginPluginProtocol;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import stubs.engine.EngineStandIn;

/**
 * The host example: Robolectric creates the plug-in's application from the manifest, and this
 * does the host's part — registers the host services against the game-server stand-in, takes
 * CGGameCoreProtocol from ZennoRioService and drives the SDK, printing the events that reach the
 * host's listener. Run it with the start command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        HostHarness harness = new HostHarness().init();
        try {
            CGGameCorePrepareObj prepare = new CGGameCorePrepareObj();
            prepare.mixGameId = "example-game";
            harness.gameCore.requestRegionList(prepare.mixGameId);
            harness.await("401010");

            prepare.region = "cn-hangzhou";
            harness.gameCore.prepare(prepare);
            harness.await("201010");

            harness.gameCore.requestGameState();
            harness.await("401050");
            harness.gameCore.requestGameData(new HashMap<String, Object>());
            System.out.println("biz data for server: " + harness.gameCore.getBizDataForServer());

            CGGameCoreRestartObj restart = new CGGameCoreRestartObj();
            restart.mixGameId = prepare.mixGameId;
            harness.gameCore.restart(restart);
            harness.await("201020");

            // the stream on a FrameLayout; the engine stand-in records the codes the adapter computed
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            activity.setContentView(frame);
            harness.gameCore.start(activity, frame);
            harness.await("2701040");
            CGCustomGamepadEventObj stick = new CGCustomGamepadEventObj();
            stick.event = 8199;
            stick.xValue = 254;
            stick.yValue = 127;
            harness.gameCore.customGamepadEvent(stick);
            Object engine = ZennoRioService.getService(CGStreamEnginPluginProtocol.class);
            System.out.println("engine calls: " + ((EngineStandIn) engine).calls);
            harness.gameCore.serviceStop();
            harness.await("2709010");

            harness.gameCore.stopDispatch();
        } finally {
            harness.close();
        }
    }
}
