/*
 * Wraps android.util.Log so that each level writes only when BuildConfig.ENABLE_LOGGING is true
 * and otherwise does nothing. Callers still build their message strings either way.
 */
package com.ai.poker.logic;

import android.util.Log;

import com.ai.poker.BuildConfig;

public class Logger {

    public static void d(String tag, String text) {
        if (BuildConfig.ENABLE_LOGGING) Log.d(tag, text);
    }

    public static void e(String tag, String text) {
        if (BuildConfig.ENABLE_LOGGING) Log.e(tag, text);
    }

    public static void i(String tag, String text) {
        if (BuildConfig.ENABLE_LOGGING) Log.i(tag, text);
    }

    public static void v(String tag, String text) {
        if (BuildConfig.ENABLE_LOGGING) Log.v(tag, text);
    }

    public static void w(String tag, String text) {
        if (BuildConfig.ENABLE_LOGGING) Log.w(tag, text);
    }
}
