/*
 * Runs a list of ping commands concurrently and blocks the caller until each one has produced a
 * result. exec alternates between starting pending PingParams as PingCommand processes and
 * collecting the finished ones, polling every 10 ms. Results come back in completion order, not
 * input order.
 */
package com.alibaba.zennorio.sdk.network.detect.tool;

import com.alibaba.zennorio.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PingExec {
    private final String TAG = "PingExec";


    private List<PingParams> mProducerList;
    private List<PingCommand> mConsumerList;
    List<PingResult> pingResults = new ArrayList<>();

    /**
     * The list passed in is drained as commands start, so the caller's list is empty after exec.
     * Its size is read first and used as the number of results to wait for.
     */
    public PingExec(List<PingParams> mProducerList) {
        this.mConsumerList = new ArrayList<>();
        this.mProducerList = mProducerList;
        this.mProducerMax = mProducerList.size();
    }

    private int mProducerMax;
    private static final int MAX_CONSUMER_COUNT = 20;
    private int mCurProducerCount;


    public List<PingResult> exec() {
        if (mProducerList == null || mProducerList.isEmpty()) {
            return new ArrayList<PingResult>();
        }
        do {
            execProducer();
            execConsumer();
            if (pingResults.size() == mProducerMax) {
                return pingResults;
            }
            synchronized (this) {
                try {
                    wait(10);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    e.printStackTrace();
                }
            }
        } while (true);
    }

    private void execProducer() {
        // Because the check is <=, up to 21 processes can run at once.
        while (mConsumerList.size() <= MAX_CONSUMER_COUNT && !mProducerList.isEmpty()) {
            PingParams pingParams = mProducerList.remove(0);
            PingCommand command = new PingCommand(pingParams);
            mConsumerList.add(command);
            command.exec();
            mCurProducerCount += 1;
        }
    }

    /**
     * Finished commands are removed after the loop, since removing from an ArrayList while
     * iterating it with for-each would throw.
     */
    private void execConsumer() {
        List<PingCommand> temp = new ArrayList<>();
        for (PingCommand ping : mConsumerList) {
            if (ping.isAlive()) {
                continue;
            }
            temp.add(ping);
            PingResult result = ping.processStream();
            LogUtil.d("PingHostManager", "ping end: rtt=" + result.rtt);
            pingResults.add(result);
        }
        for (PingCommand ping : temp) {
            mConsumerList.remove(ping);
        }
    }
}
