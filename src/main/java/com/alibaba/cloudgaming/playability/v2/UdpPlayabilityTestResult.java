/*
 * Carries the outcome of one UDP test against a server: a status code, round-trip time,
 * packet-loss fraction and rate in kbps, plus the server's address and ISP. A result built without
 * metrics reads as a failure. The metrics constructor and the RTT-only factory both mark success
 * with code 200. The score class reads these values to compare results.
 */
package com.alibaba.cloudgaming.playability.v2;

public class UdpPlayabilityTestResult {
    /**
     * The defaults are the worst case: code 500, rtt 10000, loss 1.0 and rate 0. An unfilled
     * result therefore trips all three score flags for any loss threshold under 1.0, any positive
     * bandwidth threshold and any rtt threshold under 10000.
     */
    private int code = 500;

    private int rtt = 10000;
    private float pl = 1.0f;
    private float rateKbps = 0;

    private String serverIp;
    private String serverIsp;

    public UdpPlayabilityTestResult() {
    }

    public UdpPlayabilityTestResult(String serverIp, String serverIsp) {
        this.serverIp = serverIp;
        this.serverIsp = serverIsp;
    }

    public UdpPlayabilityTestResult(String serverIp, String serverIsp, int rtt, float pl, float rateKbps) {
        this.code = 200;
        this.serverIp = serverIp;
        this.serverIsp = serverIsp;
        this.rtt = rtt;
        this.pl = pl;
        this.rateKbps = rateKbps;
    }

    public int getCode() {
        return this.code;
    }

    public String getServerIp() {
        return this.serverIp;
    }

    public int getRtt() {
        return this.rtt;
    }

    public float getRateKbps() {
        return this.rateKbps;
    }

    public float getPl() {
        return this.pl;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public void setRateKbps(float rateKbps) {
        this.rateKbps = rateKbps;
    }

    public void setPl(float pl) {
        this.pl = pl;
    }

    public String getServerIsp() {
        return this.serverIsp;
    }

    public void setServerIsp(String serverIsp) {
        this.serverIsp = serverIsp;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("code: ");
        sb.append(this.code);
        sb.append(", server ip: ");
        sb.append(this.serverIp);
        sb.append(", isp: ");
        sb.append(this.serverIsp);
        sb.append(", rtt: ");
        sb.append(this.rtt);
        sb.append(", packet loss: ");
        sb.append(this.pl);
        sb.append(", rate: ");
        sb.append(this.rateKbps);
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UdpPlayabilityTestResult)) {
            return false;
        }

        UdpPlayabilityTestResult result = (UdpPlayabilityTestResult) obj;
        // Every field must match exactly, the floats included.
        return this.code == result.getCode() && this.serverIp.equals(result.getServerIp()) &&
                this.serverIsp.equals(result.getServerIsp()) &&
                this.rtt == result.getRtt() && this.pl == result.getPl() && this.rateKbps == result.getRateKbps();
    }

    /**
     * Builds a success from RTT alone by filling in zero loss and a fixed 800 kbps rate. With a
     * bandwidth threshold of 1000 kbps, for example, the score class would set its low-bandwidth
     * flag to 1 for such a result.
     */
    public static UdpPlayabilityTestResult generateSuccessResultWithRttOnly(String serverIp, String serverIsp, int rtt) {
        UdpPlayabilityTestResult result = new UdpPlayabilityTestResult();
        result.setCode(200);
        result.setServerIp(serverIp);
        result.setServerIsp(serverIsp);
        result.setRtt(rtt);
        result.setPl(0.0f);
        result.setRateKbps(800.0f);
        return result;
    }
}
