/*
 * Static pass-through of error messages with a throwable to android.util.Log.e.
 */
package com.landalio.mobilesdk;

import android.util.Log;

public final class LogBridge {

    private LogBridge() { }

    public static void e(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
