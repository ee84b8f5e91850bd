// Stands in for the QuickJS context (com.quickjs.JSContext), on Mozilla Rhino.
package com.quickjs;

import android.webkit.JavascriptInterface;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/** One JS global scope of a runtime; as a JSObject it is the global object. */
public class JSContext extends JSObject {
    private static final Map<Long, JSContext> CONTEXTS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_PTR = new AtomicLong(1);

    private final QuickJS quickJS;
    private final long ptr = NEXT_PTR.getAndIncrement();
    private volatile boolean released;

    JSContext(QuickJS quickJS) {
        super(null, null);
        this.quickJS = quickJS;
        this.context = this;
        this.value = quickJS.call(Context::initStandardObjects);
        CONTEXTS.put(ptr, this);
    }

    static JSContext byPtr(long ptr) {
        return CONTEXTS.get(ptr);
    }

    Scriptable scope() {
        return (Scriptable) value;
    }

    @Override
    public QuickJS getQuickJS() {
        return quickJS;
    }

    public long getContextPtr() {
        return ptr;
    }

    /** Whether the context has been closed. */
    public boolean isReleased() {
        return released;
    }

    /** Runs a script in the global scope; a script error is thrown as a RhinoException. */
    public void executeVoidScript(String script, String fileName) {
        quickJS.call(cx -> cx.evaluateString(scope(), script, fileName, 1, null));
    }

    /**
     * Exposes the object's @JavascriptInterface methods to scripts as global name (arguments are
     * converted to the parameter types); returns the new JS object.
     */
    public JSObject addJavascriptInterface(final Object target, String name) {
        JSObject jsObject = new JSObject(this);
        for (final Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                jsObject.registerJavaMethod((JavaCallback) (thisObj, args) -> invoke(target, method, args), method.getName());
            }
        }
        put(name, jsObject);
        return jsObject;
    }

    private static Object invoke(Object target, Method method, JSArray args) {
        Class<?>[] types = method.getParameterTypes();
        Object[] javaArgs = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            javaArgs[i] = Context.jsToJava(args.element(i), types[i]);
        }
        try {
            return method.invoke(target, javaArgs);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** Marks the context closed; its handles then report isReleased() true. */
    public void close() {
        released = true;
        CONTEXTS.remove(ptr);
    }
}
