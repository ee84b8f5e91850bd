// Stands in for the QuickJS value handle (com.quickjs.JSValue), on Mozilla Rhino.
package com.quickjs;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/** A handle on a Rhino value of one context. */
public class JSValue {

    /** The kind of value a handle holds. */
    public enum TYPE {
        JS_FUNCTION, JS_OBJECT, UNDEFINED
    }

    JSContext context;
    /** The Rhino value: a Scriptable, or Undefined for a missing or null one. */
    Object value;

    JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    public TYPE getType() {
        if (value instanceof Function) {
            return TYPE.JS_FUNCTION;
        }
        return value instanceof Scriptable ? TYPE.JS_OBJECT : TYPE.UNDEFINED;
    }

    public JSContext getContext() {
        return context;
    }

    public QuickJS getQuickJS() {
        return context.getQuickJS();
    }

    /** Identifies the JS object: handles on the same object have the same tag. */
    public long getTag() {
        return System.identityHashCode(value);
    }

    /** QuickJS frees its reference here; Rhino values are garbage collected, so the handle stays usable. */
    public void close(boolean force) {
    }

    /**
     * Turns a Rhino value into what the Java side sees: a handle for objects, arrays and functions
     * (an UNDEFINED-typed one for null or undefined), a String, Number or Boolean otherwise.
     */
    static Object wrap(JSContext context, Object v) {
        if (v instanceof Function) {
            return new JSFunction(context, v);
        }
        if (v instanceof NativeArray) {
            return new JSArray(context, v);
        }
        if (v instanceof Scriptable) {
            return new JSObject(context, v);
        }
        if (v instanceof CharSequence) {
            return v.toString();
        }
        if (v instanceof Number || v instanceof Boolean) {
            return v;
        }
        return new JSObject(context, Undefined.instance);
    }

    /** The Rhino value to hand to a script for a Java value. */
    static Object unwrap(Object v, Scriptable scope) {
        if (v instanceof JSValue) {
            return ((JSValue) v).value;
        }
        return v == null ? Undefined.instance : Context.javaToJS(v, scope);
    }
}
