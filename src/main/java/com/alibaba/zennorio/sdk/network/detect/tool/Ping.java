/*
 * Wraps the system ping command. The constructor builds the argument list from PingParams, and
 * exec runs it through Command and records the wall-clock duration on the result. getResult
 * returns that result, which is null before exec or when the command failed to start.
 */
package com.alibaba.zennorio.sdk.network.detect.tool;

public class Ping {

    public static final String PING_COMMAND = "ping";

    private PingParams mPingParams;

    private Command mCommand;

    private long mTotalTime;

    private PingResult mResult;

    public Ping(PingParams pingParams) {
        this.mPingParams = pingParams;
        // With timeOUt 3000 ms the command gets "-w 3", a deadline in whole seconds, while Command
        // polls for the full 3000 ms; a non-positive timeOUt omits -w and is passed to Command
        // unchanged.
        if (this.mPingParams.timeOUt > 0) {
            mCommand = new Command(this.mPingParams.timeOUt, PING_COMMAND, "-c", String.valueOf(this.mPingParams.packageCount), "-s", String.valueOf(this.mPingParams.packageSize),
                    "-i", String.valueOf(this.mPingParams.duration), "-w", String.valueOf(this.mPingParams.timeOUt / 1000), this.mPingParams.host);
        } else {
            mCommand = new Command(this.mPingParams.timeOUt, PING_COMMAND, "-c", String.valueOf(this.mPingParams.packageCount), "-s", String.valueOf(this.mPingParams.packageSize),
                    "-i", String.valueOf(this.mPingParams.duration), this.mPingParams.host);
        }
    }

    public void exec() {
        mResult = launchPing();
    }

    private PingResult launchPing() {
        long st = System.currentTimeMillis();
        mResult = mCommand.exec();
        mTotalTime = System.currentTimeMillis() - st;
        if (null != mResult) {
            mResult.mTotalTime = mTotalTime;
        }
        return mResult;
    }

    public PingResult getResult() {
        return mResult;
    }

}
