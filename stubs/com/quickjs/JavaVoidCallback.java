// Stands in for the QuickJS Java callback without a result (com.quickjs), on Mozilla Rhino.
package com.quickjs;

/** A Java function exposed to JS that returns nothing; called with new it yields the new object. */
public interface JavaVoidCallback {
    void invoke(JSObject thisObj, JSArray args);
}
