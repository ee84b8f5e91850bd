// Stands in for the QuickJS Java callback that returns a value (com.quickjs), on Mozilla Rhino.
package com.quickjs;

/** A Java function exposed to JS; its result goes back to the script. */
public interface JavaCallback {
    Object invoke(JSObject thisObj, JSArray args);
}
