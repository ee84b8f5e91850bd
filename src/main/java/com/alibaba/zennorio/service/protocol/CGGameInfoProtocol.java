/*
 * Getters the SDK answers about the current game: ids, region, session, queue and dispatch flags,
 * the engine type, controllers and orientation.
 */
package com.alibaba.zennorio.service.protocol;

import com.alibaba.zennorio.service.model.gamepad.CGGamepad;
import com.alibaba.zennorio.service.model.gamepad.CGKeyBoardData;

import java.util.List;

/**
 * Read-only view of the current game's state.
 */
public interface CGGameInfoProtocol {

    String getMixGameId();

    boolean isRequestingDispatch();

    String getRegionCode();

    boolean isJoin();

    String getGameSession();

    boolean isQueueing();

    int getISV();

    String getCurrentControllerList();

    List<CGGamepad> getGamePads();

    /**
     * Takes one device id, while getGamePads returns every pad at once.
     */
    CGKeyBoardData getGamePadData(int deviceId);

    boolean isGameVertical();

    String getPingHost();
}
