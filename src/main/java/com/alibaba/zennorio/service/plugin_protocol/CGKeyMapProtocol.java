package com.alibaba.zennorio.service.plugin_protocol;

import com.alibaba.zennorio.service.model.gamepad.CGKeyMapSource;
import com.alibaba.zennorio.service.model.gamepad.CGKeyMapTarget;

import java.util.List;

/**
 * Maps a key or gamepad event to the events to send instead.
 */
public interface CGKeyMapProtocol {

    /** The target events, or null / empty when the source is not mapped. */
    List<CGKeyMapTarget> getMappingKeyModel(CGKeyMapSource source);
}
