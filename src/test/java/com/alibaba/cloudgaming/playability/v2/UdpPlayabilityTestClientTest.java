/*
 * Runs UdpPlayabilityTestClient's short and long UDP tests over loopback against two local
 * SpeedTestServer instances, then checks RTT, loss, rate and the choice of a best result. Each
 * test binds a fresh local port pair from freePort, and both servers are built before and closed
 * after every test.
 */
package com.alibaba.cloudgaming.playability.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.speed.SpeedTestServer;

/** Short test, long test and best-result choice against the speed-test server stand-in on 127.0.0.1. */
public class UdpPlayabilityTestClientTest {
    /**
     * near and far differ only in their second argument, 20 against 80, which the RTT bounds below
     * follow: at least 18 against near, at least 78 against far.
     */
    private SpeedTestServer near;
    private SpeedTestServer far;

    @Before
    public void setUp() throws Exception {
        near = new SpeedTestServer(0, 20);
        far = new SpeedTestServer(0, 80);
    }

    @After
    public void tearDown() {
        near.close();
        far.close();
    }

    /** A free local port whose successor is free too (the long test binds both). */
    static int freePort() throws Exception {
        // Loops until an ephemeral port P and P+1 bind together; both sockets close on return,
        // leaving the pair free for the client to bind.
        while (true) {
            try (DatagramSocket a = new DatagramSocket(0); DatagramSocket b = new DatagramSocket(a.getLocalPort() + 1)) {
                return a.getLocalPort();
            } catch (java.net.SocketException e) {
                // successor taken: try another
            }
        }
    }

    private UdpPlayabilityTestResult shortTest(String isp, int serverPort) throws Exception {
        return UdpPlayabilityTestClient.conductShortTest(new UdpPlayabilityTestParams(), freePort(), "127.0.0.1",
                isp, serverPort);
    }

    @Test
    public void shortTestMeasuresRttAndLoss() throws Exception {
        UdpPlayabilityTestResult result = shortTest("cmcc", near.getPort());
        // Passing result.toString() as the message prints the whole result when a check fails.
        assertEquals(result.toString(), 200, result.getCode());
        assertTrue(result.toString(), result.getRtt() >= 18 && result.getRtt() < 200);
        assertTrue(result.toString(), result.getPl() <= 0.1f);
        assertTrue(result.toString(), result.getRateKbps() > 0);
        assertEquals("cmcc", result.getServerIsp());
    }

    @Test
    public void longTestProbesBandwidth() throws Exception {
        UdpPlayabilityTestParams params = new UdpPlayabilityTestParams();
        UdpPlayabilityTestResult result = UdpPlayabilityTestClient.conductLongTest(params, freePort(), "127.0.0.1",
                "telecom", near.getPort());
        assertEquals(result.toString(), 200, result.getCode());
        assertTrue(result.toString(), result.getRtt() >= 18 && result.getRtt() < 200);
        // The long test must reach the params' minimum probing bandwidth and keep loss under the
        // params' threshold, where the short test only needs a positive rate and loss of at most
        // 0.1.
        assertTrue(result.toString(), result.getRateKbps() >= params.getMinProbingBwInKbps());
        assertTrue(result.toString(), result.getPl() <= params.getPacketLossThreshold());
        assertEquals("127.0.0.1", result.getServerIp());
    }

    @Test
    public void bestResultDropsFailuresAndOutliers() throws Exception {
        UdpPlayabilityTestResult good = shortTest("cmcc", near.getPort());
        UdpPlayabilityTestResult slow = shortTest("unicom", far.getPort());
        // A port freePort has just released has no server behind it, so the short test against it
        // is expected to end with code 500.
        int closedPort = freePort();
        UdpPlayabilityTestResult failed = shortTest("telecom", closedPort);
        assertEquals(500, failed.getCode());
        assertTrue(slow.toString(), slow.getRtt() >= 78);

        UdpPlayabilityTestParams params = new UdpPlayabilityTestParams();
        // With no connected ISP given, the 500 result and the far server's slower result are
        // passed over for the near one.
        assertEquals(good, UdpPlayabilityTestClient.getBestPlayabilityTestResult(
                Arrays.asList(failed, slow, good), params, ""));
        // the connected ISP's result is an outlier: no answer rather than another ISP
        assertNull(UdpPlayabilityTestClient.getBestPlayabilityTestResult(
                Arrays.asList(failed, slow, good), params, "unicom"));
        // of the connected ISP's servers, the one that ranks best is returned, not the last one seen
        UdpPlayabilityTestResult best = new UdpPlayabilityTestResult("127.0.0.1", "cmcc", 20, 0f, 20000f);
        // The two results differ only in IP and in the third argument, 20 against 25.
        UdpPlayabilityTestResult next = new UdpPlayabilityTestResult("127.0.0.2", "cmcc", 25, 0f, 20000f);
        assertEquals(best, UdpPlayabilityTestClient.getBestPlayabilityTestResult(
                Arrays.asList(best, next), params, "cmcc"));
    }
}
