// Stands in for the QuickJS binding module base (quickjs.bridge.JSModule) over the com.quickjs replacement.
package quickjs.bridge;

import com.quickjs.JSContext;

/** A binding that installs globals into a JS context. */
public abstract class JSModule {

    public abstract void init(JSContext context);

    public abstract void register(JSContext context);
}
