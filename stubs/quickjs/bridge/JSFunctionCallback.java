// Stands in for the QuickJS binding callback with a result (quickjs.bridge.JSFunctionCallback) over the com.quickjs replacement.
package quickjs.bridge;

import com.quickjs.JSArray;
import com.quickjs.JSObject;
import com.quickjs.JavaCallback;

/** A JS function implemented in Java whose result goes back to the script. */
public interface JSFunctionCallback extends JavaCallback {

    Object call(JSObject thisObj, JSArray args);

    @Override
    default Object invoke(JSObject thisObj, JSArray args) {
        return call(thisObj, args);
    }
}
