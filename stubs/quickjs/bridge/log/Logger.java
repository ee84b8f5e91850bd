// Stands in for the QuickJS binding logger (quickjs.bridge.log.Logger).
package quickjs.bridge.log;

import android.util.Log;

public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
