/*
 * Thin wrappers over android.util.Log. error passes the message through String.valueOf, so a null
 * message logs as the text null.
 */
package utils;

import android.util.Log;

/** App-wide logging. */
public class AppLog {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void warn(String tag, Exception e) {
        Log.w(tag, e);
    }

    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t.getMessage()), t);
    }
}
