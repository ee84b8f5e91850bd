package com.alibaba.zennorio.service.model;

import java.io.Serializable;

/**
 * A gamepad vibration from the game (event 40/403020).
 */
public class CGVibrationObj implements Serializable {
    public int userIndex;
    public int leftMotorSpeed;
    public int rightMotorSpeed;
}
