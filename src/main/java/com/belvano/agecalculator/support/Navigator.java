/*
 * Starts the given activity class from a context through an explicit intent carrying no extras.
 */
package com.belvano.agecalculator.support;

import android.content.Context;
import android.content.Intent;

public class Navigator {

    public static void startActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);

        context.startActivity(intent);
    }

}
