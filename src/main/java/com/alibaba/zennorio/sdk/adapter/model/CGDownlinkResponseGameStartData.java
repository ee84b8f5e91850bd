/*
 * Serializable result of a game start, carrying a success flag, time, game session, container id
 * and a list of extra code/message items. Callers pass each item to the two check methods, which
 * compare its code against fixed values to tell whether the previous game ended in an unknown
 * state or failed to save.
 */
package com.alibaba.zennorio.sdk.adapter.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class CGDownlinkResponseGameStartData implements Serializable {

    public boolean success;
    public long    time;
    public String  gameSession;
    public String  containerId;

    public List<ExtItem> ext;

    private static final String CONST_LAST_GAME_EXIT_UNKNOWN = "8042";
    private static final String CONST_LAST_GAME_EXIT_SAVE_FAILED = "8043";

    /**
     * A null item or any other code yields false, so items with unrelated codes are simply ignored
     * by both checks.
     */
    public boolean lastGameExitUnknown(ExtItem item) {
        if (item != null && TextUtils.equals(CONST_LAST_GAME_EXIT_UNKNOWN, item.code)) {
            return true;
        }
        return false;
    }

    public boolean lastGameExitSaveFailed(ExtItem item) {
        if (item != null && TextUtils.equals(CONST_LAST_GAME_EXIT_SAVE_FAILED, item.code)) {
            return true;
        }
        return false;
    }

    public static class ExtItem implements Serializable {
        public String code;
        public String msg;
    }
}
