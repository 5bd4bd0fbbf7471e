/* Stand-in for the push SDK's logger. */
package com.pushwoosh.internal.utils;

import android.util.Log;

public class PWLog {

    public static void warn(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }
}
