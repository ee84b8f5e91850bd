// Stands in for the JS bridge action callback (app.jsbridge.JsActionCallback) over the com.quickjs replacement.
package app.jsbridge;

import com.quickjs.JavaVoidCallback;

/** A JS method implemented in Java that returns nothing. */
public interface JsActionCallback extends JavaVoidCallback {
}
