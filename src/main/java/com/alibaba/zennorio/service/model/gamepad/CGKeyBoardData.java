package com.alibaba.zennorio.service.model.gamepad;

import java.io.Serializable;
import java.util.List;

/**
 * A controller layout with its key models parsed, as handed to the virtual gamepad.
 */
public class CGKeyBoardData implements Serializable {
    public int mId;
    public String mName;
    public String mDesc;
    public int mType;
    public List<CGKeyModel> keyModelList;
}
