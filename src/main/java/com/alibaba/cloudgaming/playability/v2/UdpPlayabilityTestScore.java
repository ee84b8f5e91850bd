/*
 * Reduces a test result to three pass/fail flags against loss, bandwidth and RTT thresholds,
 * keeping the raw RTT and rate for tie-breaking. generateScore builds the flags from a result, and
 * compare ranks two scores in a fixed order. It returns 1 or 2 for the preferred side and 0 only
 * when no ordering applies.
 */
package com.alibaba.cloudgaming.playability.v2;

public class UdpPlayabilityTestScore {
    /**
     * Flags are 1 when the result crosses the given threshold, 0 otherwise.
     * Priority when comparing: packet loss, then bandwidth, then rtt / bandwidth values.
     */
    private int isGreaterThanPacketLossThreshold;
    private int isLowerThanBwThreshold;
    private int isGreaterThanRttThreshold;
    private int rtt;
    private float bw;

    public UdpPlayabilityTestScore(int isGreaterThanPacketLossThreshold, int isLowerThanBwThreshold,
            int isGreaterThanRttThreshold, int rtt, float bw) {
        this.isGreaterThanPacketLossThreshold = isGreaterThanPacketLossThreshold;
        this.isLowerThanBwThreshold = isLowerThanBwThreshold;
        this.isGreaterThanRttThreshold = isGreaterThanRttThreshold;
        this.rtt = rtt;
        this.bw = bw;
    }

    public static UdpPlayabilityTestScore generateScore(UdpPlayabilityTestResult result, float packetLossThreshold,
            int rttThreshold, int bwThreshold) {
        // Each check is strict, so a loss, rate or RTT exactly at its threshold leaves that flag
        // at 0.
        int isGreaterThanPacketLossThreshold = result.getPl() > packetLossThreshold ? 1 : 0;
        int isLowerThanBwThreshold = result.getRateKbps() < bwThreshold ? 1 : 0;
        int isGreaterThanRttThreshold = result.getRtt() > rttThreshold ? 1 : 0;

        return new UdpPlayabilityTestScore(isGreaterThanPacketLossThreshold, isLowerThanBwThreshold,
                isGreaterThanRttThreshold, result.getRtt(), result.getRateKbps());
    }

    public int compare(UdpPlayabilityTestScore score) {
        /**
         * Compare according to the priority defined above
         * 1: this score is preferred
         * 2: the other score is preferred
         * 0: both are above the rtt threshold, no preference
         */

        if (this.getIsGreaterThanPacketLossThreshold() != score.getIsGreaterThanPacketLossThreshold()) {
            // Flags are 0 or 1, so the side with flag 0 wins; for example, this 0 against other 1
            // returns 1.
            return this.getIsGreaterThanPacketLossThreshold() <= score.getIsGreaterThanPacketLossThreshold() ? 1 : 2;
        }

        if (this.getIsLowerThanBwThreshold() != score.getIsLowerThanBwThreshold()) {
            return this.getIsLowerThanBwThreshold() <= score.getIsLowerThanBwThreshold() ? 1 : 2;
        }

        // Both sides share the same bandwidth flag at this point. When both meet the bandwidth
        // threshold, the RTT flags are ignored and the lower raw RTT wins, with ties going to this
        // score; for example, 25 against 40 returns 1.
        if (this.getIsLowerThanBwThreshold() == 0) {
            return this.getRtt() <= score.getRtt() ? 1 : 2;
        } else {
            if (this.getIsGreaterThanRttThreshold() != score.getIsGreaterThanRttThreshold()) {
                return this.getIsGreaterThanRttThreshold() <= score.getIsGreaterThanRttThreshold() ? 1 : 2;
            }

            if (this.getIsGreaterThanRttThreshold() == 0) {
                // Both sides are under the bandwidth threshold and within the RTT threshold, so
                // the higher rate wins and equal rates return 1.
                return !(this.getBw() < score.getBw()) ? 1 : 2;
            } else {
                // Reached only when both sides are under the bandwidth threshold and over the RTT
                // threshold.
                return 0;
            }
        }
    }

    public int getIsGreaterThanPacketLossThreshold() {
        return isGreaterThanPacketLossThreshold;
    }

    public int getIsLowerThanBwThreshold() {
        return isLowerThanBwThreshold;
    }

    public int getIsGreaterThanRttThreshold() {
        return isGreaterThanRttThreshold;
    }

    public int getRtt() {
        return rtt;
    }

    public float getBw() {
        return bw;
    }
}
