/*
 * Writes debug and error lines unconditionally, tagged "[mg]" followed by the caller's tag in
 * brackets.
 */
package com.belvano.agecalculator.support;

import android.util.Log;

public class LogManager {
    private static final String TAG = "[mg]";

    public static void d(String tag, String message) {
        Log.d(TAG + "[" + tag + "]", message);
    }

    public static void e(String tag, String message) {
        Log.e(TAG + "[" + tag + "]", message);
    }

}
