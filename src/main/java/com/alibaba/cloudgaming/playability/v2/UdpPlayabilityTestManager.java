/*
 * Performs the two short-test measurements on a socket the caller supplies: an RTT average from
 * request/reply rounds, and a paced burst whose replies give packet loss and the achieved send
 * rate. Both send the same fixed payload, counted as 1 KB per packet, and replies are read into
 * small buffers and only counted, never inspected. The RTT rounds use the caller's socket timeout,
 * while the loss probe resets that timeout from the measured RTT. Helper arithmetic for intervals,
 * packet counts, loss and rate is exposed as static methods.
 */
package com.alibaba.cloudgaming.playability.v2;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.logging.Logger;

public class UdpPlayabilityTestManager {

    private static final Logger logger = Logger.getLogger("UdpPlayabilityTest");
    private static final String TXT_IN_ONE_KB = "qqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuksajxrweasnosuxbmpfxhmtnqbzobdvnqmgnqkhmcvkzajifsrfelvjhepzpnicfydzicmqdxtlzeyjhtbnwxhxypuvtltkgqqvuks";
    /**
     * Each sent packet counts as this many KB in the packet-count and rate arithmetic.
     */
    private static final int ONE_PACKET_SIZE_KB = 1;
    private static final int S_TO_NS = 1000000000;
    private static final int MS_TO_NS = 1000000;
    /**
     * 1. This`testAvgRttInMs` is used in `SHORT TEST` to quickly determine if this is a valid playability server;
     * 2. There will be no rate limit for this test;
     * 3. This test relies on transport layer udp protocols to properly transport packets; therefore, it is the best to have a reserved connection;
     */
    public static int testAvgRttInMs(int rounds, int maxProcessTimeMs, DatagramSocket socket, String serverIp, int port) {
        logger.info("maxProcessTime(ms): " + maxProcessTimeMs);
        byte[] rttBuffer = TXT_IN_ONE_KB.getBytes();
        long startTime = System.currentTimeMillis();
        int totalRttInMs = 0;
        int totalValidRound = 0;
        // Rounds stop once maxProcessTimeMs has passed since the start, checked before each send.
        for (int i = 0; i < rounds; i++) {
            try {
                InetAddress address = InetAddress.getByName(serverIp);
                DatagramPacket rttPacket = new DatagramPacket(rttBuffer, rttBuffer.length, address, port);
                if (isTimeout(maxProcessTimeMs, startTime)) {
                    logger.info("rtt test times out!");
                    break;
                }

                long sendTime = System.currentTimeMillis();
                socket.send(rttPacket);

                byte[] receiveBuffer = new byte[2];
                DatagramPacket receivedPacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
                // Blocks up to the socket's timeout; a 2-byte buffer is enough because only the
                // arrival time is used.
                socket.receive(receivedPacket);

                long receivedTime = System.currentTimeMillis();
                // Only rounds that got a reply are counted; timeouts fall into the catch and add
                // nothing.
                ++totalValidRound;
                totalRttInMs += receivedTime - sendTime;
            } catch (Exception e) {
                //ignore all the exceptions for now;
            }
        }

        // e.g. replies after 30 and 34 ms plus one timeout give 64 / 2 = 32.
        return (int) Math.round(totalRttInMs * 1.0 / totalValidRound);
    }

    /**
     * Sends all packets first and counts replies afterwards, so replies that arrive during sending
     * wait in the socket's receive queue.
     */
    public static UdpPlayabilityTestResult testPacketLossGivenRtt(int expectedRateKbps, int rttInMs,
            int totalNumberOfPacket, DatagramSocket socket, String ip, String metaIsp, int port) {

        long sendIntervalInNs = calculateSendIntervalInNs(expectedRateKbps);

        byte[] buffer = TXT_IN_ONE_KB.getBytes();
        int totalPacketNumberReceived = 0;

        long testStartTime = 0;
        long testEndTime = 0;
        int packetsSent = 0;
        /*
            Send packets
         */
        try {
            InetAddress address = InetAddress.getByName(ip);
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length, address, port);

            testStartTime = System.nanoTime();
            for (int i = 0; i < totalNumberOfPacket; ++i) {
                long nextSendTime = System.nanoTime() + sendIntervalInNs;
                socket.send(packet);
                ++packetsSent;
                // Busy-waits until the interval, measured from just before this send, has passed;
                // at 800 kbps that is 1,250,000 ns.
                while (System.nanoTime() <= nextSendTime) {
                }
            }
            testEndTime = System.nanoTime();
        } catch (Exception e) {
            //sending failed; the end time marks when it stopped
            testEndTime = System.nanoTime();
        }

        /*
            Receive packets
         */
        long rttInNs = (long) rttInMs * MS_TO_NS;

        byte[] receiveBuffer = new byte[10];
        DatagramPacket receviePacket = new DatagramPacket(receiveBuffer, receiveBuffer.length);
        try {
            // Each receive waits up to 1.1 RTT, and at least 1 ms.
            socket.setSoTimeout(Math.max(1, (int) Math.round(rttInMs * 1.1)));
            socket.receive(receviePacket);
            ++totalPacketNumberReceived;

            long startTimeInNs = System.nanoTime();
            long currentTimeInNs;
            while (true) {
                currentTimeInNs = System.nanoTime();
                // The collection window is 1.1 RTT from the first reply, and it ends early once
                // replies reach the planned packet count.
                if (currentTimeInNs - startTimeInNs > rttInNs * 1.1 || totalPacketNumberReceived >= totalNumberOfPacket) {
                    break;
                }

                byte[] accBuffer = new byte[10];
                DatagramPacket accPacket = new DatagramPacket(accBuffer, accBuffer.length);
                socket.receive(accPacket);
                ++totalPacketNumberReceived;
            }
        } catch (Exception e) {
            //stop receiving on timeout or error; keep the count received so far
        }

        logger.info("totalPacketNumberReceived: " + totalPacketNumberReceived);
        // Loss is measured against the planned count, not packetsSent; e.g. 100 planned and 95
        // replies give 0.05.
        float packetLoss = calculatePacketLoss(totalNumberOfPacket, totalPacketNumberReceived);

        int kbSent = Math.round(packetsSent * ONE_PACKET_SIZE_KB);
        // Integer division drops sub-millisecond time.
        long durationInMs = (long) ((testEndTime - testStartTime) / MS_TO_NS);
        logger.info("sendDurationInMs: " + durationInMs);
        // e.g. 100 KB sent in 125 ms gives 800 kbps.
        float rate = calculateRateInKbps(kbSent, durationInMs);

        return new UdpPlayabilityTestResult(ip, metaIsp, rttInMs, packetLoss, rate);
    }

    /**
     * Calculate the interval that each packet will be sent;
     */
    public static long calculateSendIntervalInNs(int rateKbps) {
        // e.g. 800 kbps gives 1/800 s = 1,250,000 ns, i.e. one 1 KB packet every 1.25 ms.
        return Math.round((1.0 / rateKbps) * S_TO_NS);
    }

    public static int calculateTotalPacketNumberToBeSent(int rateKbps, int durationInMs) {
        // e.g. 800 kbps for 10 ms gives 8 packets.
        return (int) Math.round(rateKbps * 1.0 / 1000 * durationInMs / ONE_PACKET_SIZE_KB);
    }

    public static float calculatePacketLoss(int sentPacketNumber, int receivedPacketNumber) {
        return (float) ((sentPacketNumber - receivedPacketNumber) * 1.0 / sentPacketNumber);
    }

    public static float calculateRateInKbps(int kb, long durationInMs) {

        return Math.round((kb * 1.0 / durationInMs) * 1000);

    }

    public static boolean isTimeout(int processingTimeMs, long startTimeMs) {
        // Strictly greater, so exactly processingTimeMs elapsed is not yet a timeout.
        return (System.currentTimeMillis() - startTimeMs) > processingTimeMs;
    }
}
