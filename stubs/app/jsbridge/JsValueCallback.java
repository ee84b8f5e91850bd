// Stands in for the JS bridge value callback (app.jsbridge.JsValueCallback) over the com.quickjs replacement.
package app.jsbridge;

import com.quickjs.JavaCallback;

/** A JS method implemented in Java whose result goes back to the script. */
public interface JsValueCallback extends JavaCallback {
}
