/*
 * Game-state questions from CGGameInfoProtocol are answered by reading GameUtil's static getters
 * at each call. Nothing is cached here, so each answer reflects GameUtil's state at that moment.
 */
package com.alibaba.zennorio.sdk.adapter;

import com.alibaba.zennorio.sdk.utils.GameUtil;
import com.alibaba.zennorio.service.model.gamepad.CGGamepad;
import com.alibaba.zennorio.service.model.gamepad.CGKeyBoardData;
import com.alibaba.zennorio.service.protocol.CGGameInfoProtocol;

import java.util.List;

public class CGGameInfoAdapter implements CGGameInfoProtocol {
    @Override
    public String getMixGameId() {
        return GameUtil.getMixGameId();
    }

    @Override
    public boolean isRequestingDispatch() {
        return GameUtil.isRequestingDispatch();
    }

    @Override
    public String getRegionCode() {
        return GameUtil.getRegionCode();
    }

    @Override
    public boolean isJoin() {
        // The join flag is the inverse of the host flag, so any session where this device is not
        // the host counts as a join.
        return !GameUtil.getIsHost();
    }

    @Override
    public String getGameSession() {
        return GameUtil.getGameSession();
    }

    @Override
    public boolean isQueueing() {
        return GameUtil.isQueueing();
    }

    @Override
    public int getISV() {
        return GameUtil.getIsvType();
    }

    @Override
    public String getCurrentControllerList() {
        return GameUtil.getCurrentControllerList();
    }

    @Override
    public List<CGGamepad> getGamePads() {
        return GameUtil.getGamePadDatas();
    }

    @Override
    public CGKeyBoardData getGamePadData(int diviceId) {
        // A null or empty board list gives null before any search. GameUtil.getGamePadBoardDatas
        // is read again for each check and for the loop.
        if (GameUtil.getGamePadBoardDatas() == null || GameUtil.getGamePadBoardDatas().isEmpty()) {
            return null;
        }

        for (CGKeyBoardData item : GameUtil.getGamePadBoardDatas()) {
            // The scan compares mId and returns the first match, so if two entries share an id,
            // the earlier one wins.
            if (item.mId == diviceId) {
                return item;
            }
        }

        // No match also gives null, so callers cannot tell an unknown id from an empty list.
        return null;
    }

    @Override
    public boolean isGameVertical() {
        return GameUtil.isGameVertical();
    }

    @Override
    public String getPingHost(){
        return GameUtil.getPingHost();
    }
}
