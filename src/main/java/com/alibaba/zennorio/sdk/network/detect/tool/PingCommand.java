/*
 * Runs one system ping process for a PingParams and turns its output into a PingResult. The calls
 * go in this order: exec starts the process, isAlive is polled until it returns false, then
 * processStream is called once. processStream reads all output, releases the process and fills the
 * timing and round-trip fields, with read pulling the average round-trip time from the summary
 * line. Failures are recorded in the result rather than thrown.
 */
package com.alibaba.zennorio.sdk.network.detect.tool;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;

public class PingCommand {
    private String TAG = "PingCommand";
    private String[] command;
    public static final String PING_COMMAND = "ping";
    public static final String BREAK_LINE = "\n";
    private PingParams mPingParams;
    Process process = null;
    private PingResult mPingResult = new PingResult();
    private long mStartTime;
    private long mReadTime;
    private long mAllTime;
    private long mProcessTime;

    /**
     * Arguments are packet count, packet size and interval between packets. A -w deadline in whole
     * seconds is added only when timeOUt is positive: a timeOUt of 3500 ms becomes -w 3 through
     * integer division.
     */
    public PingCommand(PingParams pingParams) {
        this.mPingParams = pingParams;
        if (pingParams.timeOUt > 0) {
            command = new String[]{PING_COMMAND, "-c", String.valueOf(pingParams.packageCount), "-s", String.valueOf(pingParams.packageSize), "-i", String.valueOf(pingParams.duration), "-w", String.valueOf(pingParams.timeOUt / 1000), pingParams.host};
        } else {
            command = new String[]{PING_COMMAND, "-c", String.valueOf(pingParams.packageCount), "-s", String.valueOf(pingParams.packageSize), "-i", String.valueOf(pingParams.duration), pingParams.host};
        }
        mPingResult.host = mPingParams.host;
    }

    public void exec() {
        try {
            mStartTime = System.currentTimeMillis();
            ProcessBuilder builder = new ProcessBuilder().command(command);
            // Merging stderr into stdout lets a single reader collect error text too, and the
            // process cannot stall on an unread error stream.
            builder.redirectErrorStream(true);
            process = builder.start();
        } catch (Exception e) {
            e.printStackTrace();
            mPingResult.failMsg = Log.getStackTraceString(e);
        }
    }

    public boolean isAlive() {
        try {
            if (process != null) {
                // throws while the process is still running
                process.exitValue();
                mProcessTime = System.currentTimeMillis() - mStartTime;
            }
            // A command whose process never started reports not alive, so a poller goes straight
            // on to processStream.
            return false;
        } catch (IllegalThreadStateException e) {
            return true;
        }
    }

    public PingResult processStream() {
        long start = System.currentTimeMillis();
        BufferedReader mReader = null;
        InputStream in = null;
        try {
            if (process != null) {
                in = process.getInputStream();
                if (in != null) {
                    mReader = new BufferedReader(new InputStreamReader(in));
                }
                read(mReader);
            }
        } finally {
            if (mReader != null) {
                try {
                    mReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        // No parsed average leaves the code at something other than HTTP_OK, so the configured
        // timeout is reported as the round-trip time. mTotalTime below spans from exec to the end
        // of reading.
        if (mPingResult.code != HttpURLConnection.HTTP_OK) {
            mPingResult.rtt = mPingParams.timeOUt;
        }
        long end = System.currentTimeMillis();
        mReadTime = end - start;
        mAllTime = end - mStartTime;
        mPingResult.mTotalTime = mAllTime;
        return mPingResult;
    }

    /**
     * Example summary line: "rtt min/avg/max/mdev = 10.123/20.456/30.789/1.234 ms". The first
     * slash after '=' starts the average and the next dot ends it, giving rtt 20, the
     * whole-millisecond part. Without '=', the slash search starts at index 20. A parse failure
     * sets code 500, and the lines read so far are still kept in mResult.
     */
    private void read(BufferedReader mReader) {
        StringBuilder sb = new StringBuilder();
        if (mReader == null) {
            return;
        }
        String line;
        int rtt = -1;
        try {
            while ((line = mReader.readLine()) != null) {
                if (line.contains("avg")) {
                    int equalsIndex = line.indexOf("=");
                    int avgStart;
                    int avgEnd;
                    if (equalsIndex >= 0) {
                        avgStart = line.indexOf('/', equalsIndex);
                        avgEnd = line.indexOf('.', avgStart);
                    } else {
                        avgStart = line.indexOf("/", 20);
                        avgEnd = line.indexOf(".", avgStart);
                    }
                    String substring = line.substring(avgStart + 1, avgEnd);
                    rtt = Integer.parseInt(substring);
                    mPingResult.rtt = rtt;
                    mPingResult.code = HttpURLConnection.HTTP_OK;
                }
                sb.append(line).append(PingCommand.BREAK_LINE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mPingResult.code = 500;
            mPingResult.failMsg = Log.getStackTraceString(e);
        }
        mPingResult.mResult = sb.toString();
    }
}
