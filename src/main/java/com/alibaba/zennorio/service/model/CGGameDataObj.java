package com.alibaba.zennorio.service.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The controller list of the current game, kept as JSON for getCurrentControllerList.
 */
public class CGGameDataObj implements Serializable {
    @JSONField(name = "controllerList")
    public List<CGGameControllerObj> mCurrentControllerList = new ArrayList<>();
}
