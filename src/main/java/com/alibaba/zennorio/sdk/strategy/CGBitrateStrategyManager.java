/*
 * Adapts the stream bitrate to measured round-trip time. Each tryBitrateStrategy call stores the
 * latest rtt and bitrate, scores the rtt, and counts how many good (score 100) or poor (below 80)
 * samples came in a row. Three poor samples in a row cut the bitrate and lower the ceiling. Ten
 * excellent samples raise the bitrate by 50, up to the ceiling held in mMaxBitrate. Changes go to
 * ZennoRioSDK.setBitrate and are reported as a monitoring event.
 */
package com.alibaba.zennorio.sdk.strategy;

import com.alibaba.zennorio.base.utils.LogUtil;
import com.alibaba.zennorio.sdk.CGContainer;
import com.alibaba.zennorio.sdk.ZennoRioSDK;
import com.alibaba.zennorio.sdk.BaseContainerModule;
import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.event.CGGameEventUtil;

import java.util.HashMap;
import java.util.Map;

public class CGBitrateStrategyManager extends BaseContainerModule {
    private static final String TAG = "BitrateStrategy";

    /**
     * Latest reported rtt and bitrate; -1 means no sample yet, or clearData has run since.
     */
    private int mRtt = -1;
    private int mBitrate = -1;
    /**
     * Ceiling for upward steps. The first sample sets it, each downgrade lowers it, and
     * resetMaxBitrate can replace it.
     */
    private int mMaxBitrate = -1;
    /**
     * Runs of consecutive samples scoring 100 and below 80. A score of 90 resets both runs, and
     * every bitrate change zeroes them.
     */
    private int mBestRttCount = 0;
    private int mBadRttCount = 0;

    public CGBitrateStrategyManager(CGContainer container) {
        super(container);
    }


    /**
     * Step score for the rtt. For example, 120 falls in the under-150 band and scores 75, and only
     * an rtt under 50 reaches the 100 that upgrades need.
     */
    private int getRttScore() {
        if (mRtt < 50) {
            return 100;
        } else if (mRtt < 100) {
            return 90;
        } else if (mRtt < 150) {
            return 75;
        } else if (mRtt < 200) {
            return 65;
        } else {
            return 0;
        }
    }


    private int caculateScore() {
        LogUtil.e(TAG, "mRtt:" + mRtt + "  mBitrate:" + mBitrate+ "  getRttScore():" + getRttScore());
        // While either value is unset the score is 0, which tryResetBitrate treats as the worst
        // band.
        if (mRtt == -1 || mBitrate == -1) {
            return 0;
        }

        return getRttScore();
    }

    public void tryBitrateStrategy(int rtt, int bitrate) {
        // A zero rtt is dropped before any state changes, so the counters and the ceiling stay as
        // they were.
        if(rtt == 0){
            LogUtil.e(TAG,"rtt=0,无效");
            return;
        }
        LogUtil.e(TAG,"开始计算是否要做码率自适应");
        mBitrate = bitrate;
        mRtt = rtt;
        // The first valid sample sets the ceiling to the current bitrate, so only resetMaxBitrate
        // can let the bitrate climb above its starting value.
        if(mMaxBitrate == -1){
            mMaxBitrate = bitrate;
        }
        int score = getRttScore();
        if (score == 100) {
            mBadRttCount = 0;
            mBestRttCount++;
        } else if (score < 80) {
            mBadRttCount++;
            mBestRttCount = 0;
        } else {
            mBadRttCount = 0;
            mBestRttCount = 0;
        }
        tryResetBitrate();
    }

    public void resetMaxBitrate(int maxBitrate){
        LogUtil.e(TAG,"resetMaxBitrate："+maxBitrate+"   GameUtil.getMaxBitrate():"+GameUtil.getMaxBitrate()+
                "  GameUtil.getMinBitrate():"+GameUtil.getMinBitrate());
        // The value is accepted only when GameUtil reports positive bounds and it lies inside
        // them, inclusive; otherwise it is ignored.
        if (GameUtil.getMaxBitrate() > 0 && GameUtil.getMinBitrate() > 0
                && maxBitrate <= GameUtil.getMaxBitrate() && maxBitrate >= GameUtil.getMinBitrate()) {
            mMaxBitrate = maxBitrate;
        }
    }

    private void tryResetBitrate() {
        int score = caculateScore();
        LogUtil.e(TAG, "rtt score:" + score + "  当前bitrate:" + mBitrate + "  差rtt次数:" + mBadRttCount + "  优rtt次数:" + mBestRttCount + "  允许升到的最高码率:" + mMaxBitrate);
        // A score below 70 (rtt of 150 or more) after three poor samples halves the bitrate, with
        // the minimum as the floor; for example, 4000 with a minimum of 1000 becomes 2000.
        if (score < 70 && mBitrate > GameUtil.getMinBitrate() && mBadRttCount >= 3) {
            setBitrate(Math.max(mBitrate / 2, GameUtil.getMinBitrate()), score);
            // mBitrate still holds the reported value here, so the ceiling becomes that value
            // minus 50, for example 3950 for 4000.
            mMaxBitrate=Math.max(mBitrate-50, GameUtil.getMinBitrate());
        } else if (score < 80 && mBitrate > GameUtil.getMinBitrate() && mBadRttCount >= 3) {
            setBitrate(Math.max(mBitrate * 2 / 3, GameUtil.getMinBitrate()), score);
            mMaxBitrate=Math.max(mBitrate-50, GameUtil.getMinBitrate());
        } else if (score == 100 && mBitrate < mMaxBitrate && mBestRttCount >= 10) {
            setBitrate(Math.min(mBitrate + 50, mMaxBitrate), score);
        }
    }

    private void setBitrate(int bitrate, int score) {
        ZennoRioSDK.setBitrate(ZennoRioSDK.getCGContext(), bitrate, -1);
        // The counters restart, so the next change needs a fresh run of samples.
        mBadRttCount = 0;
        mBestRttCount = 0;
        reportRttAndBitRateEvent(mRtt, bitrate, score);
    }

    private void reportRttAndBitRateEvent(int rtt, int bitrate, int score) {
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("setBitrate", bitrate);
        paramsMap.put("netWorkDelay", rtt);
        // This holds the previously reported bitrate, while setBitrate holds the new target.
        paramsMap.put("bitrate", mBitrate);
        paramsMap.put("score", score);
        LogUtil.e(TAG, "setBitrate:"+bitrate+"  rtt:" + rtt + "  bitrate:" + mBitrate + "  score:" + score);
        CGGameEventUtil.reportMonitorChainGamingEvent("setBitRate", "isv", "", "", "", "", paramsMap);
    }

    public void clearData() {
        mRtt = -1;
        mBitrate = -1;
        mMaxBitrate = -1;
        mBestRttCount = 0;
        mBadRttCount = 0;
    }

    public void destroy() {
        clearData();
    }


}
