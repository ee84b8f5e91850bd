/*
 * Runs UDP playability probes against one server and picks the best server from many results. The
 * short test measures average RTT on a single socket and, if the RTT and the remaining time budget
 * allow, follows with a paced packet-loss and rate probe; both steps are done by
 * UdpPlayabilityTestManager. The long test sends the JSON-encoded params as an offer and reads
 * back a transfer port. It then starts a UdpPlayabilityTestReceiver on a second socket, sends the
 * start message, and waits on the offer socket for a JSON result. Each failure path returns a
 * default result holding only the server IP and ISP, while getBestPlayabilityTestResult filters
 * results and folds them pairwise through getBestProbing.
 */
package com.alibaba.cloudgaming.playability.v2;

import com.alibaba.zennorio.cgexecutor.threadpool.CGThread;
import com.alibaba.fastjson.JSON;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

public class UdpPlayabilityTestClient {

    /**
     * Reported RTTs must exceed this value to survive filterInvalidResults; the short test
     * separately treats an average of 5 ms or less as a failed RTT probe.
     */
    private static final int INVALID_RTT_THRESHOLD_MS = 7;
    /**
     * Receive timeout on the long-test transfer socket.
     */
    private static final int LONG_TEST_MAX_PROCESS_TIME_MS = 1200;
    /**
     * Receive timeout on the offer socket, which bounds both the port reply and the final result
     * wait.
     */
    private static final int LONG_TEST_OFFER_MAX_WAIT_TIME_MS = 1800;
    private static final int SHORT_TEST_RTT_MAX_ROUNDS = 3;
    /**
     * Probe rate for the short packet-loss test; with 1 KB per packet this paces one packet every
     * 1.25 ms.
     */
    private static final int SHORT_TEST_RATE_KBPS = 800;
    private static final int SHORT_TEST_PACKET_LOSS_TEST_DURATION_IN_MS = 10;
    /**
     * Also set as the short-test socket timeout, so one RTT round waits at most 500 ms for a
     * reply.
     */
    private static final int SHORT_TEST_PACKET_LOSS_TEST_MAX_RTT_MS = 500;

    private static final String OFFER = "long_test_offer:";
    private static final String START = "long_test_start:";

    private static final Logger logger = Logger.getLogger("UdpPlayabilityTest");

    /**
     * Owns its socket for the whole test and closes it in finally, so localPort is released on
     * every return path.
     */
    public static UdpPlayabilityTestResult conductShortTest(UdpPlayabilityTestParams params, int localPort,
            String serverIp, String serverIsp, int serverPort) {
        long testStartTime = System.currentTimeMillis();
        DatagramSocket socket = null;

        try {
            //test rtt
            socket = new DatagramSocket(localPort);
            socket.setSoTimeout(SHORT_TEST_PACKET_LOSS_TEST_MAX_RTT_MS);
            int rtt = UdpPlayabilityTestManager.testAvgRttInMs(SHORT_TEST_RTT_MAX_ROUNDS,
                    params.getShortTestMaxProcessTimeMs(), socket, serverIp, serverPort);

            // An average of 5 ms or less counts as failure; when no round gets a reply the average
            // is 0.0/0, which Math.round turns into 0, so that case lands here.
            if (rtt <= 5) {
                //early return
                logger.severe("failed to get rtt with playability server: " + serverIp + " with rtt: " + rtt);
                return new UdpPlayabilityTestResult(serverIp, serverIsp);
            } else if (rtt > SHORT_TEST_PACKET_LOSS_TEST_MAX_RTT_MS) {
                logger.severe("rtt exceeds threshold and skip packet loss test: " + rtt);
                // Above 500 ms the result carries the RTT only, with no loss or rate figures.
                return UdpPlayabilityTestResult.generateSuccessResultWithRttOnly(serverIp, serverIsp, rtt);
            } else {
                long testCurrentTime = System.currentTimeMillis();

                long testTimeUsed = testCurrentTime - testStartTime;
                long testTimeLeft = params.getShortTestMaxTotalProcessTimeMs() - testTimeUsed;
                logger.info("short test left processing time in ms: " + testTimeLeft);
                // The loss probe needs about 1.5 RTT plus 150 ms; e.g. with rtt 40, at least 60 +
                // 150 = 210 ms of the total budget must remain, counted from before the socket was
                // created.
                if (testTimeLeft < Math.round(1.5 * rtt) + 15 * SHORT_TEST_PACKET_LOSS_TEST_DURATION_IN_MS) {
                    //failed to perform probing
                    return new UdpPlayabilityTestResult(serverIp, serverIsp);
                } else {
                    // Reuses the same socket, so the loss probe goes out from the same local port
                    // as the RTT rounds.
                    UdpPlayabilityTestResult result = UdpPlayabilityTestManager.testPacketLossGivenRtt(
                            SHORT_TEST_RATE_KBPS, rtt, params.getShortTestTotalPackets(), socket, serverIp, serverIsp,
                            serverPort);
                    // A null from the probe still yields a result carrying the server identity.
                    if (result == null) {
                        result = new UdpPlayabilityTestResult(serverIp, serverIsp);
                    }

                    return result;
                }
            }
        } catch (Exception e) {
            logger.severe("failed to conduct short test with playability server: " + serverIp);
            logger.severe(e.toString());
            return new UdpPlayabilityTestResult(serverIp, serverIsp);
        } finally {
            if (socket != null) {
                socket.close();
            }
        }
    }

    /**
     * Binds two consecutive local ports, localPort for the offer and result and localPort + 1 for
     * the transfer, so both must be free.
     */
    public static UdpPlayabilityTestResult conductLongTest(UdpPlayabilityTestParams params, int localPort,
            String serverIp, String serverIsp, int serverPort) {
        UdpPlayabilityTestResult defaultResult = new UdpPlayabilityTestResult(serverIp, serverIsp);
        DatagramSocket offerSocket = null;
        DatagramSocket transferSocket = null;

        int transferPort = localPort + 1;
        try {
            offerSocket = new DatagramSocket(localPort);
            offerSocket.setSoTimeout(LONG_TEST_OFFER_MAX_WAIT_TIME_MS);

            InetAddress testAddr = InetAddress.getByName(serverIp);
            String paramsInString = JSON.toJSONString(params);
            DatagramPacket offerPacket = new DatagramPacket(paramsInString.getBytes(), paramsInString.getBytes().length,
                    testAddr, serverPort);
            offerSocket.send(offerPacket);
            // The port reply is read into 10 bytes; a longer reply is truncated before it is
            // parsed.
            byte[] bufferOffer = new byte[10];
            DatagramPacket responsePacket = new DatagramPacket(bufferOffer, bufferOffer.length);
            offerSocket.receive(responsePacket);
            Integer transferPortFromServer = getLongTestPort(responsePacket);
            // A reply that is not a plain integer ends the test before the transfer socket is
            // opened.
            if (transferPortFromServer == null) {
                offerSocket.close();
                return defaultResult;
            }

            logger.info("started long test with server port: " + transferPortFromServer);

            transferSocket = new DatagramSocket(transferPort);
            transferSocket.setSoTimeout(LONG_TEST_MAX_PROCESS_TIME_MS);

            // The receiver is started before START is sent, so a reader is already running when
            // the server's first transfer packets arrive.
            Thread thread = new CGThread(new UdpPlayabilityTestReceiver(transferSocket));
            thread.start();

            transferSocket
                    .send(new DatagramPacket(START.getBytes(), START.getBytes().length, testAddr,
                            transferPortFromServer));
        } catch (Exception e) {
            //test failed to start
            logger.severe("failed to start long test with playability server: " + serverIp);
            logger.severe(e.toString());
            // Setup failures close whichever sockets were opened; on success both stay open for
            // the result wait below.
            if (offerSocket != null) {
                offerSocket.close();
            }
            if (transferSocket != null) {
                transferSocket.close();
            }
            return defaultResult;
        }

        byte[] buffer = new byte[1024];
        DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
        try {
            // The result arrives on the offer socket, so this wait is bounded by the 1800 ms offer
            // timeout, not the transfer timeout.
            offerSocket.receive(packet);
            return generateTestResults(new String(packet.getData(), packet.getOffset(), packet.getLength()), serverIp,
                    serverIsp);
        } catch (Exception e) {
            logger.severe("failed to conduct long test with playability server: " + serverIp);
            logger.severe(e.toString());
            return defaultResult;
        } finally {
            // Both sockets are closed whether or not the result parsed.
            if (offerSocket != null) {
                offerSocket.close();
            }
            if (transferSocket != null) {
                transferSocket.close();
            }
        }
    }

    public static void setLoggerLevel(Level level) {
        logger.setLevel(level);
    }

    /**
     * Parses the whole payload as a decimal number; any extra text or whitespace makes it return
     * null.
     */
    private static Integer getLongTestPort(DatagramPacket packet) {
        String portInString = new String(packet.getData(), packet.getOffset(), packet.getLength());

        logger.info("received long test port: " + portInString);

        try {
            int port = Integer.parseInt(portInString);

            return port;
        } catch (Exception e) {
            logger.severe("failed to parse long test port: " + portInString);

            return null;
        }
    }

    /**
     * Returns null when no valid result remains or when a non-empty currentIsp has no surviving
     * result; otherwise returns the winner in its unrewarded form.
     */
    public static UdpPlayabilityTestResult getBestPlayabilityTestResult(List<UdpPlayabilityTestResult> testResults,
            UdpPlayabilityTestParams params, String currentIsp) {
        if (filterInvalidResults(testResults).isEmpty()) {
            return null;
        }

        // Outliers are cut only after invalid entries are gone, so the minimum RTT comes from
        // valid results.
        testResults = filterOutOutlier(filterInvalidResults(testResults));

        if (currentIsp != null && !currentIsp.isEmpty() && !testResults.stream()
                .anyMatch(result -> result.getServerIsp().equals(currentIsp))) {
            logger.severe("current isp's playability test failed: " + currentIsp);
            return null;
        }

        UdpPlayabilityTestResult currentIspResult = null;
        UdpPlayabilityTestResult bestTestResult = null;
        for (UdpPlayabilityTestResult result : testResults) {
            UdpPlayabilityTestResult originalResult = result;
            // A null currentIsp matches nothing, so nothing is rewarded; server ISPs are non-null
            // after filtering.
            if (result.getServerIsp().equals(currentIsp)) {
                // The reward changes a copy and is used only for ranking. The original result
                // of the leading server is kept in currentIspResult.
                result = rewardTestResult(result, params);
                logger.info("rewarded result: " + result);
            }

            UdpPlayabilityTestResult betterResult = getBestProbing(params.getPacketLossThreshold(),
                    params.getRttThreshold(), params.getMaxStreamBwInKbps(), bestTestResult, result);

            // Identity check: the new candidate won this round, so its unrewarded form is
            // remembered as the current leader's original.
            if (betterResult == result) {
                currentIspResult = originalResult;
            }
            bestTestResult = betterResult;
        }

        // When the winner is the caller's ISP, the rewarded copy is swapped back for the measured
        // result.
        if (bestTestResult != null && bestTestResult.getServerIsp().equals(currentIsp)) {
            return currentIspResult;
        }

        return bestTestResult;
    }

    /**
     * Server IP and ISP in the payload are overwritten with the caller's values; any parse failure
     * yields the default result.
     */
    public static UdpPlayabilityTestResult generateTestResults(String msg, String serverIp, String serverIsp) {
        try {
            UdpPlayabilityTestResult result = JSON.parseObject(msg, UdpPlayabilityTestResult.class);
            result.setServerIp(serverIp);
            result.setServerIsp(serverIsp);

            return result;
        } catch (Exception e) {
            logger.severe("failed to deserialize long test result: " + msg);
            return new UdpPlayabilityTestResult(serverIp, serverIsp);
        }
    }

    /**
     * filter out results whose code is not a SUCCESS, RTT is no more than 7 ms, or empty serverIsp/serverIp;
     */
    public static List<UdpPlayabilityTestResult> filterInvalidResults(List<UdpPlayabilityTestResult> reports) {
        if (reports == null || reports.size() == 0) {
            return new ArrayList<>();
        }

        reports = reports.stream().filter(report -> report.getCode() == 200).
                filter(report -> report.getServerIsp() != null && report.getServerIp() != null).
                filter(report -> report.getRtt() > INVALID_RTT_THRESHOLD_MS).
                collect(Collectors.toList());

        return reports;
    }

    /**
     * Keeps results within 30% of the best RTT; e.g. with a minimum of 20 ms, 26 ms stays and 27
     * ms is dropped.
     */
    public static List<UdpPlayabilityTestResult> filterOutOutlier(List<UdpPlayabilityTestResult> reports) {

        int minRtt = reports.stream()
                .mapToInt(b -> b.getRtt())
                .min()
                .orElse(-1);
        // Only an empty list yields -1 here.
        if (minRtt < 0) {
            return new ArrayList<>();
        }
        reports = reports.stream().filter(r -> isValidRtt(minRtt, r.getRtt())).collect(Collectors.toList());

        return reports;
    }

    public static boolean isValidRtt(int minRtt, int rtt) {
        // The comparison is done in double, so a minimum of 15 allows up to 19.5, i.e. 19 ms.
        return rtt <= minRtt * 1.3;
    }


    /**
     * A null on either side returns the other, which seeds the fold in
     * getBestPlayabilityTestResult with its first result.
     */
    private static UdpPlayabilityTestResult getBestProbing(float packetLossThreshold, int rttThreshold,
            int maxStreamBwInKbps, UdpPlayabilityTestResult result1, UdpPlayabilityTestResult result2) {
        if (result1 == null) {
            return result2;
        }

        if (result2 == null) {
            return result1;
        }

        UdpPlayabilityTestScore score1 = UdpPlayabilityTestScore
                .generateScore(result1, packetLossThreshold, rttThreshold, maxStreamBwInKbps);
        UdpPlayabilityTestScore score2 = UdpPlayabilityTestScore
                .generateScore(result2, packetLossThreshold, rttThreshold, maxStreamBwInKbps);

        // A result of 1 means result2 scores higher; any other non-zero value keeps result1.
        int compareResult = score2.compare(score1);
        if (compareResult == 0 && rttThreshold > 0) {
            // On a tie, while the RTT threshold can still grow, both results are scored again with
            // twice the RTT threshold and half the bandwidth cap (for example, 50 ms becomes 100 ms
            // and 4000 kbps becomes 2000 kbps).
            return getBestProbing(packetLossThreshold, rttThreshold * 2, (int) Math.round(maxStreamBwInKbps / 2.0),
                    result1, result2);
        } else if (compareResult == 1) {
            return result2;
        } else {
            return result1;
        }
    }

    /**
     * Builds a separate object so the input stays unchanged; casts truncate, e.g. rtt 40 with
     * rttRewards 0.1 becomes 36, and 1000 kbps with bwRewards 0.2 becomes 1200, while loss is
     * copied as is.
     */
    private static UdpPlayabilityTestResult rewardTestResult(UdpPlayabilityTestResult result, UdpPlayabilityTestParams params) {
        UdpPlayabilityTestResult rewardedResult = new UdpPlayabilityTestResult();
        rewardedResult.setCode(result.getCode());
        rewardedResult.setServerIp(result.getServerIp());
        rewardedResult.setServerIsp(result.getServerIsp());

        rewardedResult.setRtt((int) (result.getRtt() * (1 - params.getRttRewards())));
        rewardedResult.setPl(result.getPl());
        rewardedResult.setRateKbps((int) (result.getRateKbps() * (1 + params.getBwRewards())));

        return rewardedResult;
    }
}
