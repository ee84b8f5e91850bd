/*
 * Holds the body of event 40/401050, which lists each of the user's games with its queue state.
 */
package com.alibaba.zennorio.service.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The body of event 40/401050.
 */
public class CGGameStatesObj implements Serializable {
    /**
     * Fastjson fills this from the gameStates key; the field starts as an empty list, so a body
     * without that key leaves it empty rather than null.
     */
    @JSONField(name = "gameStates")
    public List<CGGameStateObj> mCGGameStateObjList = new ArrayList<>();
}
