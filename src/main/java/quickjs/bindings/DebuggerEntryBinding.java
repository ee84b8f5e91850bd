/*
 * Exposes a script function named debuggerEntry that ignores its arguments and starts the native
 * debugger through the runtime's event loop, not on the caller's stack.
 */
package quickjs.bindings;

import quickjs.bridge.JSConsumer;
import quickjs.bridge.JSModule;
import quickjs.bridge.log.Logger;

import com.quickjs.JSArray;
import com.quickjs.JSContext;
import com.quickjs.JSObject;
import com.quickjs.QuickJSNativeImpl;

public class DebuggerEntryBinding extends JSModule {
    @Override
    public void init(JSContext context) {
    }

    @Override
    public void register(JSContext context) {
        context.registerJavaMethod(new JSConsumer() {
            @Override
            public void accept(JSObject thisObj, final JSArray args) {
                Logger.log("QuickJS", "_debuggerEntry enter");
                // Posting defers the native entry, so the script call returns at once and the
                // debugger starts only when the loop reaches this task.
                context.getQuickJS().postEventLoop(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log("QuickJS", "_debuggerEntry execute");
                        QuickJSNativeImpl._debuggerEntry();
                    }
                });
            }
        }, "debuggerEntry");
    }
}
