/*
 * Runs an external command with stderr merged into stdout and turns its output into a PingResult.
 * execCommand starts the process, and processStream polls it every 100 ms, reading whatever output
 * is ready, until exitValue stops throwing or the timeout passes. read parses the average
 * round-trip time and appends the text. The process is destroyed afterwards in every case; if it
 * cannot start, the result is null.
 */
package com.alibaba.zennorio.sdk.network.detect.tool;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Command {

    public static final String BREAK_LINE = "\n";

    /**
     * Default timeout in milliseconds, used by the constructor that takes only the command.
     */
    public static final int MAX_TIMEOUT = 2000;

    private String[] command;

    private int mTimeout;

    public Command(String... command) {
        this(MAX_TIMEOUT, command);
    }

    public Command(int timeout, String... command) {
        mTimeout = timeout;
        this.command = command;
    }

    public PingResult exec() {
        return execCommand();
    }

    private PingResult execCommand() {
        Process process = null;
        PingResult pingResult = null;
        try {
            ProcessBuilder builder = new ProcessBuilder().command(command);
            builder.redirectErrorStream(true);
            process = builder.start();
            pingResult = processStream(process);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                try {
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pingResult;
    }

    private PingResult processStream(Process process) {
        PingResult pingResult = new PingResult();
        BufferedReader reader = null;
        InputStream in = null;
        try {
            in = process.getInputStream();
            if (in != null) {
                reader = new BufferedReader(new InputStreamReader(in));
            }
            long start = System.currentTimeMillis();
            while (true) {
                try {
                    read(pingResult, start, reader);
                    // Throws IllegalThreadStateException while the process is still running; once
                    // it returns, one more read collects output written just before exit.
                    process.exitValue();
                    read(pingResult, start, reader);
                    break;
                } catch (IllegalThreadStateException ex) {
                    read(pingResult, start, reader);
                    // The timeout is measured from the start of polling, so a command that runs
                    // longer than mTimeout ms is abandoned with the timeout message and then
                    // destroyed by execCommand.
                    if (checkBreak(start)) {
                        pingResult.failMsg = "ping 超时";
                        break;
                    } else {
                        sleepIgnoreInterrupt(100);
                    }
                }
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

        }
        return pingResult;
    }

    /**
     * Each call appends the lines read in that call to mResult.
     */
    private void read(PingResult pingResult, long start, BufferedReader reader) {
        String line = null;
        StringBuilder totalRead = new StringBuilder();
        if (null == reader) return;
        try {
            // Reads only what is already available, so waiting stays bounded by the polling loop.
            while (reader.ready() && (line = reader.readLine()) != null) {
                if (checkBreak(start)) {
                    pingResult.failMsg = "ping 超时";
                    break;
                }
                // For a summary line such as "rtt min/avg/max/mdev = 10.123/12.456/15.000/1.2 ms",
                // the first slash at index 20 or later is at 29 and the next dot is at 32, so rtt
                // becomes the integer part 12 and code becomes 200.
                if (line.contains("avg")) {
                    int avgStart = line.indexOf("/", 20);
                    int avgEnd = line.indexOf(".", avgStart);
                    pingResult.rtt = Integer.parseInt(line.substring(avgStart + 1, avgEnd));
                    pingResult.code = 200;
                }
                totalRead.append(line);
                totalRead.append(BREAK_LINE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            pingResult.failMsg = Log.getStackTraceString(e);
        }
        // Because code stays 200 once it is set, later polling reads with no summary line leave
        // the parsed rtt intact.
        if (pingResult.code != 200) {
            // no average parsed, fall back to the timeout in ms
            pingResult.rtt = mTimeout;
        }
        pingResult.mResult = (pingResult.mResult == null ? "" : pingResult.mResult) + totalRead.toString();
    }

    private boolean checkBreak(long start) {
        // Strictly greater, so with mTimeout 2000 polling stops only once more than 2000 ms have
        // elapsed.
        return (System.currentTimeMillis() - start) > mTimeout;
    }

    public void sleepIgnoreInterrupt(long time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

}
