/*
 * Runs an external command and collects its merged stdout and stderr into a PingOutput, polling
 * rather than blocking so reading stops after timeoutMs. runProcess starts the process and
 * destroys it afterwards; readOutput loops over readLines and uses exitValue to learn whether the
 * process has ended. readLines appends whatever text is ready and takes a number from any line
 * containing "avg".
 */
package com.alibaba.zennorio.sdk.network.detect.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CommandRunner {

    public static final int DEFAULT_TIMEOUT_MS = 2000;
    public static final String LINE_SEPARATOR = "\n";

    private static Lock lock = new ReentrantLock();

    private int timeoutMs;
    private String[] command;

    public CommandRunner(String... command) {
        this(DEFAULT_TIMEOUT_MS, command);
    }

    public CommandRunner(int timeoutMs, String... command) {
        this.timeoutMs = timeoutMs;
        this.command = command;
    }

    public PingOutput execute() {
        PingOutput result = runProcess();
        return result;
    }

    private PingOutput runProcess() {
        // Stays null if the process cannot be started, so callers receive null.
        PingOutput output = null;
        Process process = null;
        try {
            ProcessBuilder processBuilder = new ProcessBuilder().command(
                    command);
            // Error text shares the same stream, so it is read and scanned like normal output.
            processBuilder.redirectErrorStream(true);
            process = processBuilder.start();
            output = readOutput(process);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                try {
                    // Also kills a process that is still running after the read timed out.
                    process.destroy();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    private PingOutput readOutput(Process process) {
        PingOutput output = new PingOutput();

        InputStream is = null;
        BufferedReader reader = null;
        try {
            is = process.getInputStream();
            if (is != null) {
                reader = new BufferedReader(new InputStreamReader(is));
            }

            long entryTimeMs = System.currentTimeMillis();
            while (true) {
                try {
                    readLines(output, entryTimeMs, reader);
                    // Throws IllegalThreadStateException while the process is still running, which
                    // sends control to the catch; once it returns, one more read drains what the
                    // process wrote before exiting.
                    process.exitValue();
                    readLines(output, entryTimeMs, reader);
                    break;
                } catch (IllegalThreadStateException e) {
                    readLines(output, entryTimeMs, reader);
                    // The deadline counts from entry: with the default 2000 ms the loop gives up
                    // about 2 s after starting, checking every 100 ms.
                    if (isTimedOut(entryTimeMs)) {
                        break;
                    }
                    pause(100);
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
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return output;
    }

    private void readLines(PingOutput output, long entryTimeMs,
                           BufferedReader reader) {
        StringBuilder outputBuffer = new StringBuilder();
        try {
            if (reader == null) {
                return;
            }

            String line;
            while (reader.ready() && (line = reader.readLine()) != null) {
                // Reads only what is already available, so waiting stays bounded by the polling loop.
                if (isTimedOut(entryTimeMs)) {
                    // The line just read is dropped once the deadline has passed.
                    break;
                }

                if (isAvgLine(line)) {
                    // integer part of the value after the first "/" past column 20
                    int begin = line.indexOf("/", 20) + 1;
                    int end = line.indexOf(".", line.indexOf("/", 20) + 1);
                    // For "rtt min/avg/max/mdev = 12.345/15.678/20.1/3.2 ms" the first "/" at or
                    // after index 20 is at 29, so begin is 30, end is the "." at 32, and ttl
                    // becomes 15.
                    int ttl = Integer.parseInt(line.substring(begin, end));
                    output.ttl = ttl;
                }

                outputBuffer.append(line);
                line = LINE_SEPARATOR;

                outputBuffer.append(line);
            }
        } catch (Exception e) {
            // A parse or read failure ends this call early; the failing line is not appended, but
            // lines gathered before it still are.
            e.printStackTrace();
        }
        // Each call appends the lines read during that call to output.output.
        output.output = (output.output == null ? "" : output.output) + outputBuffer.toString();
    }

    private boolean isAvgLine(String line) {
        // Case-sensitive, so any line containing "avg" anywhere is parsed as the summary.
        return line.contains("avg");
    }

    private boolean isTimedOut(long entryTimeMs) {
        return System.currentTimeMillis() - entryTimeMs > timeoutMs;
    }

    public interface LineFilter {
        public boolean accept(String line);
    }

    public void pause(long millis) {
        try {
            // Interruption is printed and swallowed, so the polling loop simply continues.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
