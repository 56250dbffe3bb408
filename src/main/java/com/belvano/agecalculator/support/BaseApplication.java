/*
 * Publishes the running application through a static instance and reads a yes/no string resource
 * into the flag that LogM checks before each log line.
 */
package com.belvano.agecalculator.support;

import android.app.Application;

import com.belvano.agecalculator.R;

public class BaseApplication extends Application {
    private static final String TAG = "BaseApplication";

    private boolean enableLogPrinting = true;
    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set before the log call below, since LogM reads the flag through getInstance.
        instance = this;

        enableLogPrinting = getString(R.string.want_to_enable_log).equals("yes");

        LogM.d(TAG, "onCreate: logPrinting = " + enableLogPrinting);
    }

    public boolean enableLogPrinting() {
        return enableLogPrinting;
    }
}
