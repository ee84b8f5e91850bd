/*
 * Registers this object with the context under the name window and adds an addEventListener
 * function on it that only logs. It also offers a log method marked with @JavascriptInterface for
 * script to call. Both write to the Android error log under the same tag.
 */
package quickjs.bindings;

import quickjs.bridge.JSConsumer;
import quickjs.bridge.JSModule;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSObject;
import com.quickjs.QuickJS;

public class WindowBinding extends JSModule {
    private final String tag = "QuickJS";
    private JSContext context;

    @Override
    public void init(JSContext context) {
    }

    @Override
    public void register(final JSContext context) {
        // addEventListener ignores its arguments, so listeners passed to it are neither stored nor
        // called.
        context.addJavascriptInterface(this, "window").registerJavaMethod(new JSConsumer() {
            @Override
            public void accept(JSObject thisObj, JSArray args) {
                Log.e(tag, "enter addEventListener");
            }
        }, "addEventListener");
    }

    @JavascriptInterface
    public final void log(String message) {
        Log.e(tag, "enter log");
        // The message itself is printed only when QuickJS.debug is set; the entry line is always
        // logged.
        if (QuickJS.debug) {
            Log.e(tag, message);
        }
    }
}
