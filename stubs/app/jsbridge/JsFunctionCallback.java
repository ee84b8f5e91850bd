// Stands in for the JS bridge function callback (app.jsbridge.JsFunctionCallback) over the com.quickjs replacement.
package app.jsbridge;

import com.quickjs.JavaVoidCallback;

/** A JS function implemented in Java; registered as a constructor, it gets the new object as this. */
public interface JsFunctionCallback extends JavaVoidCallback {
}
