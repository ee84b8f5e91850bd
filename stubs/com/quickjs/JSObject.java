// Stands in for the QuickJS object handle (com.quickjs.JSObject), on Mozilla Rhino.
package com.quickjs;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/** A handle on a JS object: set and get its properties, register Java functions on it. */
public class JSObject extends JSValue {

    /** Makes a new empty object in the context. */
    public JSObject(JSContext context) {
        this(context, context.getQuickJS().call(cx -> cx.newObject(context.scope())));
    }

    JSObject(JSContext context, Object value) {
        super(context, value);
    }

    public JSObject set(String key, int value) {
        return put(key, value);
    }

    public JSObject set(String key, long value) {
        return put(key, (double) value);
    }

    public JSObject set(String key, boolean value) {
        return put(key, value);
    }

    public JSObject set(String key, String value) {
        return put(key, value);
    }

    /** Registers a Java function, whose result goes back to the script, as property name. */
    public JSObject registerJavaMethod(final JavaCallback callback, String name) {
        final JSContext context = getContext();
        return put(name, getQuickJS().call(cx -> new JavaFunction(context, callback)));
    }

    /** Registers a Java function without a result as property name; it also works as a constructor. */
    public JSObject registerJavaMethod(final JavaVoidCallback callback, String name) {
        return registerJavaMethod((JavaCallback) (thisObj, args) -> {
            callback.invoke(thisObj, args);
            return null;
        }, name);
    }

    /** Reads property key: a handle for an object or function (UNDEFINED-typed when missing), else the plain value. */
    public Object get(String key) {
        return getQuickJS().call(cx -> wrap(getContext(), ScriptableObject.getProperty((Scriptable) value, key)));
    }

    JSObject put(String key, Object v) {
        getQuickJS().call(cx -> {
            ScriptableObject.putProperty((Scriptable) value, key, unwrap(v, getContext().scope()));
            return null;
        });
        return this;
    }

    /** A JS function that calls a Java callback; with new, the callback gets the new object as this. */
    private static final class JavaFunction extends BaseFunction {
        private final JSContext context;
        private final JavaCallback callback;

        JavaFunction(JSContext context, JavaCallback callback) {
            this.context = context;
            this.callback = callback;
            setParentScope(context.scope());
            setPrototype(ScriptableObject.getFunctionPrototype(context.scope()));
            // A prototype object for what new makes, so instanceof works too.
            setupDefaultPrototype();
        }

        @Override
        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            Object result = callback.invoke(new JSObject(context, thisObj),
                    new JSArray(context, cx.newArray(context.scope(), args)));
            return unwrap(result, context.scope());
        }
    }
}
