// Stands in for the QuickJS function handle (com.quickjs.JSFunction), on Mozilla Rhino.
package com.quickjs;

import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

/** A handle on a JS function, callable from Java. */
public class JSFunction extends JSObject {

    JSFunction(JSContext context, Object value) {
        super(context, value);
    }

    /** Calls the function with thisObj (the global object when null) and args; returns its result as JSValue.wrap gives it. */
    public Object call(JSObject thisObj, JSArray args) {
        return getQuickJS().call(cx -> {
            Scriptable scope = getContext().scope();
            Object result = ((Function) value).call(cx, scope,
                    thisObj == null ? scope : (Scriptable) thisObj.value, cx.getElements((Scriptable) args.value));
            return wrap(getContext(), result);
        });
    }
}
