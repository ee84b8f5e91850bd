/*
 * Holds the tunable settings for a UDP playability test as a mutable bean, with every field
 * starting at a built-in default so a caller only sets what differs. The values fall into limits
 * for a short test, bandwidth bounds for probing, and thresholds and weights used when judging
 * results. No setter checks that the bounds are ordered or positive, so callers must keep each
 * minimum below its maximum themselves.
 */
package com.alibaba.cloudgaming.playability.v2;

public class UdpPlayabilityTestParams {
    /**
     * Short-test defaults are 1000 ms total processing time, 200 ms for a single processing time
     * and 80 packets. The setters accept zero or negative values without complaint.
     */
    private int shortTestMaxTotalProcessTimeMs = 1000;
    private int shortTestMaxProcessTimeMs = 200;
    private int shortTestTotalPackets = 80;
    private boolean longTestOffer = true;
    private String sessionId = "";
    /**
     * By default the probing ceiling of 18000 kbps sits above the 15000 kbps stream ceiling, and
     * probing starts from 1000 kbps.
     */
    private int minProbingBwInKbps = 1000;
    private int maxStreamBwInKbps = 15000;
    private int maxProbingBwInKbps = 18000;
    /**
     * A fraction, not a percent: 0.03 means 3 percent loss.
     */
    private float packetLossThreshold = 0.03f;
    /**
     * The default multiplier for probing; the overload that takes a bandwidth argument does not
     * read this field.
     */
    private float probingStepSize = 1.6f;
    private int rttThreshold = 30;
    private float rttRewards = 0.1f;
    private float bwRewards = 0.05f;

    public boolean isLongTestOffer() {
        return longTestOffer;
    }

    public void setLongTestOffer(boolean longTestOffer) {
        this.longTestOffer = longTestOffer;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getMinProbingBwInKbps() {
        return minProbingBwInKbps;
    }

    public void setMinProbingBwInKbps(int minProbingBwInKbps) {
        this.minProbingBwInKbps = minProbingBwInKbps;
    }

    public int getMaxProbingBwInKbps() {
        return maxProbingBwInKbps;
    }

    public void setMaxProbingBwInKbps(int maxProbingBwInKbps) {
        this.maxProbingBwInKbps = maxProbingBwInKbps;
    }

    public float getPacketLossThreshold() {
        return packetLossThreshold;
    }

    public void setPacketLossThreshold(float packetLossThreshold) {
        this.packetLossThreshold = packetLossThreshold;
    }

    public float getProbingStepSize() {
        return probingStepSize;
    }

    public void setProbingStepSize(float probingStepSize) {
        this.probingStepSize = probingStepSize;
    }

    public int getMaxStreamBwInKbps() {
        return maxStreamBwInKbps;
    }

    public void setMaxStreamBwInKbps(int maxStreamBwInKbps) {
        this.maxStreamBwInKbps = maxStreamBwInKbps;
    }

    public int getRttThreshold() {
        return rttThreshold;
    }

    public void setRttThreshold(int rttThreshold) {
        this.rttThreshold = rttThreshold;
    }

    public float getRttRewards() {
        return rttRewards;
    }

    public void setRttRewards(float rttRewards) {
        this.rttRewards = rttRewards;
    }

    public float getBwRewards() {
        return bwRewards;
    }

    public void setBwRewards(float bwRewards) {
        this.bwRewards = bwRewards;
    }

    public void setShortTestMaxProcessTimeMs(int shortTestMaxProcessTimeMs) {
        this.shortTestMaxProcessTimeMs = shortTestMaxProcessTimeMs;
    }

    public int getShortTestMaxProcessTimeMs() {
        return this.shortTestMaxProcessTimeMs;
    }

    public void setShortTestTotalPackets(int shortTestTotalPackets) {
        this.shortTestTotalPackets = shortTestTotalPackets;
    }

    public int getShortTestTotalPackets() {
        return shortTestTotalPackets;
    }

    public int getShortTestMaxTotalProcessTimeMs() {
        return shortTestMaxTotalProcessTimeMs;
    }

    public void setShortTestMaxTotalProcessTimeMs(int shortTestMaxTotalProcessTimeMs) {
        this.shortTestMaxTotalProcessTimeMs = shortTestMaxTotalProcessTimeMs;
    }

    /**
     * Chooses the multiplier from the given bandwidth alone, returning 1.2 above 5000 and 1.9
     * otherwise. So exactly 5000 gets the larger 1.9, while 5001 gets 1.2.
     */
    public float getProbingStepSize(int bw) {
        if (bw > 5000) {
            return 1.2f;
        }

        return 1.9f;
    }
}
