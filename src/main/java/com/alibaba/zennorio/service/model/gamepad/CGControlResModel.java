package com.alibaba.zennorio.service.model.gamepad;

import java.io.Serializable;

/**
 * The controller list the JS runtime sends; controllersData is a JSON array of gamepads.
 */
public class CGControlResModel implements Serializable {
    public String controllersData;
    public String gameType;
    public boolean isVertical;
    public boolean isManual;
}
