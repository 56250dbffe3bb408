/*
 * Writes debug lines tagged "[mg][tag]" only while the application's logging flag is on.
 */
package com.belvano.agecalculator.support;

import android.util.Log;

public class LogM {
    private static final String TAG = "[mg]";

    public static void d(String tag, String content) {
        if (BaseApplication.getInstance().enableLogPrinting()) {
            Log.d(TAG + "[" + tag + "]", content);
        }
    }
}
