// Stands in for the host's virtual gamepad (CGGamePadProtocol): a plain view that keeps the key layout it is given.
package stubs.engine;

import android.content.Context;
import android.view.View;

import com.alibaba.zennorio.service.model.gamepad.CGKeyBoardData;
import com.alibaba.zennorio.service.protocol.CGGamePadProtocol;

public class GamePadStandIn extends View implements CGGamePadProtocol {
    /** The layout last set, null after reset. */
    public CGKeyBoardData keyBoardData;

    public GamePadStandIn(Context context) {
        super(context);
    }

    @Override
    public View getGamePadView() {
        return this;
    }

    @Override
    public void reset() {
        keyBoardData = null;
    }

    @Override
    public void setKeyBoardData(CGKeyBoardData keyBoardData) {
        this.keyBoardData = keyBoardData;
    }
}
