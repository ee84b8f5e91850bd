// Stands in for the QuickJS binding callback without a result (quickjs.bridge.JSConsumer) over the com.quickjs replacement.
package quickjs.bridge;

import com.quickjs.JSArray;
import com.quickjs.JSObject;
import com.quickjs.JavaVoidCallback;

/** A JS function implemented in Java that returns nothing. */
public interface JSConsumer extends JavaVoidCallback {

    void accept(JSObject thisObj, JSArray args);

    @Override
    default void invoke(JSObject thisObj, JSArray args) {
        accept(thisObj, args);
    }
}
