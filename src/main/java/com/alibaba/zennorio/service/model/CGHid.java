package com.alibaba.zennorio.service.model;

/**
 * The input devices whose events can be switched on and off with setHidConfig.
 */
public enum CGHid {
    HID_VIRTUAL("virtualGamepadEnable"),
    HID_PHYSICAL("physicalGamepadEnable"),
    HID_TOUCH("touchEnable"),
    HID_MOUSE("mouseEnable"),
    HID_KEYBOARD("keyboardEnable");

    private final String desc;

    CGHid(String desc) {
        this.desc = desc;
    }

    /** The key used in setHidConfig/getHidConfig and as an event's source. */
    public String getDesc() {
        return desc;
    }
}
