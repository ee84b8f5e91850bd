// Stands in for the QuickJS array handle (com.quickjs.JSArray), on Mozilla Rhino.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

/** A handle on a JS array; callbacks get their arguments as one. */
public class JSArray extends JSObject {

    /** Makes a new empty array in the context. */
    public JSArray(JSContext context) {
        super(context, context.getQuickJS().call(cx -> cx.newArray(context.scope(), 0)));
    }

    JSArray(JSContext context, Object value) {
        super(context, value);
    }

    /** The length. */
    public int length() {
        return getQuickJS().call(cx -> (int) Context.toNumber(ScriptableObject.getProperty((Scriptable) value, "length")));
    }

    /** Element i as a string; null when it is missing, null or undefined. */
    public String getString(int i) {
        return getQuickJS().call(cx -> {
            Object v = element(i);
            return v == null || v == Undefined.instance ? null : Context.toString(v);
        });
    }

    /** Element i as a boolean. */
    public boolean getBoolean(int i) {
        return getQuickJS().call(cx -> Context.toBoolean(element(i)));
    }

    /** Element i as a number (NaN when missing). */
    public double getDouble(int i) {
        return getQuickJS().call(cx -> Context.toNumber(element(i)));
    }

    /** Element i as an int. */
    public int getInteger(int i) {
        return getQuickJS().call(cx -> (int) Context.toNumber(element(i)));
    }

    /** Element i as JSValue.wrap gives it (a JSFunction for a function). */
    public Object getObject(int i) {
        return getQuickJS().call(cx -> wrap(getContext(), element(i)));
    }

    /** Appends a value; returns this array. */
    public JSArray push(JSValue v) {
        getQuickJS().call(cx -> {
            ScriptableObject.putProperty((Scriptable) value, length(), v.value);
            return null;
        });
        return this;
    }

    Object element(int i) {
        Object v = ScriptableObject.getProperty((Scriptable) value, i);
        return v == Scriptable.NOT_FOUND ? Undefined.instance : v;
    }
}
