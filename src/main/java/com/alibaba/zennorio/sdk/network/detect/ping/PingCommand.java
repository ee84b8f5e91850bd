/*
 * Builds a ping command line for one host, runs it through CommandRunner and judges reachability
 * from the text it prints. ping must be called before getResult, isReachable or getElapsedMs
 * return anything but defaults; each call reruns the process and overwrites all three.
 */
package com.alibaba.zennorio.sdk.network.detect.ping;

public class PingCommand {
    public static final String PING_BINARY = "/system/bin/ping";
    public static final int DEFAULT_COUNT = 4;
    public static final int DEFAULT_SIZE = 32;
    public static final String LOSS_MARK = "100%";
    public static final String EXCEED_MARK = "exceed";
    public static final String TTL_MARK = "ttl";

    private CommandRunner runner;

    private int count;
    private int size;
    private String host;

    private PingOutput result;
    private boolean reachable;

    private long elapsedMs;

    public PingCommand(String host) {
        this(DEFAULT_COUNT, DEFAULT_SIZE, host);
    }

    public PingCommand(int count, int size, String host) {
        this.count = count;
        this.size = size;
        this.host = host;
        // Arguments are -c packet count, -s payload size, -i 0.2 seconds between packets, then the
        // host; the defaults send 4 packets of 32 bytes.
        runner = new CommandRunner(PING_BINARY, "-c", String
                .valueOf(this.count), "-s", String.valueOf(this.size), "-i", String
                .valueOf(0.2), this.host);
    }

    public PingCommand(int count, int size, String host, int ttl) {
        this.count = count;
        this.size = size;
        this.host = host;
        // Same as above, plus -t with the given value.
        runner = new CommandRunner(PING_BINARY, "-c", String
                .valueOf(this.count), "-t", String.valueOf(ttl), "-s", String.valueOf(this.size), "-i", String
                .valueOf(0.2), this.host);
    }

    public void ping() {
        result = pingOnce();
        reachable = false;
        if (result != null) {
            if (result.output.length() > 0) {
                String lower = result.output.toLowerCase();
                // Reachable needs non-empty output containing "ttl" and either no "100%" or an
                // "exceed" message, all matched on lowercased text.
                if (!lower.contains(LOSS_MARK) || lower.contains(EXCEED_MARK)) {
                    if (lower.contains(TTL_MARK)) {
                        reachable = true;
                    }
                }
            }
        }
    }

    private PingOutput pingOnce() {
        long start = System.currentTimeMillis();
        result = runner.execute();
        elapsedMs = System.currentTimeMillis() - start;

        if (result != null) {
            if (result.ttl == 0) {
                // No number came from an avg line, so elapsed time divided by packet size is used
                // instead, e.g. 3200 ms / 32 = 100; size 0 would throw ArithmeticException.
                result.ttl = (int) (elapsedMs / size);
            }
            result.elapsedMs = elapsedMs;
        }
        return result;
    }

    public PingOutput getResult() {
        return result;
    }

    public boolean isReachable() {
        return reachable;
    }

    public long getElapsedMs() {
        return elapsedMs;
    }
}
