// Stands in for the JS bridge base class (app.jsbridge.BaseBridge) over the com.quickjs replacement.
package app.jsbridge;

import com.quickjs.JSContext;

/** A set of Java objects and functions that a bridge installs into a JS context. */
public abstract class BaseBridge {

    public abstract void setup(JSContext context);

    public abstract void release(JSContext context);
}
