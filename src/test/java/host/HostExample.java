package host;

import com.alibaba.zennorio.service.model.CGGameCorePrepareObj;
import com.alibaba.zennorio.service.model.CGGameCoreRestartObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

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
            harness.await("2101020");

            harness.gameCore.stopDispatch();
        } finally {
            harness.close();
        }
    }
}
