// Stands in for the QuickJS native entry points (com.quickjs.QuickJSNativeImpl), on Mozilla Rhino.
package com.quickjs;

public class QuickJSNativeImpl {

    /** QuickJS stops here in an attached debugger; no debugger attaches to Rhino here, so it does nothing. */
    public static void _debuggerEntry() {
    }

    /** Runs the pending jobs (promise reactions) of the context that has this pointer. */
    public static void _getStdloop(long contextPtr) {
        JSContext context = JSContext.byPtr(contextPtr);
        if (context != null) {
            context.getQuickJS().call(cx -> {
                cx.processMicrotasks();
                return null;
            });
        }
    }
}
