// Stands in for the JS bridge logger (app.jsbridge.log.Logger2).
package app.jsbridge.log;

import android.util.Log;

public class Logger2 {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
