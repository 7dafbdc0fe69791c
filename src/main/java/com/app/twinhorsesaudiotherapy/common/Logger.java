/*
 * Two static wrappers over android.util.Log, each turning its value into text before logging.
 */
package com.app.twinhorsesaudiotherapy.common;

import android.util.Log;

import com.app.twinhorsesaudiotherapy.BuildConfig;

/**
 * Log helpers: e() always logs an error line, debugOnLog() only in debug builds.
 */
public class Logger {

    public static void e(String tag, Object value) {
        // String.valueOf logs a null value as "null" instead of throwing.
        Log.e(tag, String.valueOf(value));
    }

    public static void debugOnLog(String tag, Object value) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(value));
        }
    }
}
