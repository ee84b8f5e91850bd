/*
 * Wraps the list of CGQuerySlotItemObj entries returned by a slot status query.
 */
package com.alibaba.zennorio.sdk.dispatch.model;

import java.io.Serializable;
import java.util.List;

/**
 * 查询gameSession状态
 */
public class CGQuerySlotResponse implements Serializable {
    public List<CGQuerySlotItemObj> result;
}
