/*
 * Stores the application context for the tools through Initializer.
 */
package com.cyvaria.tools;

import android.content.Context;

public class DeviceInfo {

    public static void init(Context context) {
        Initializer.setAppContext(context);
    }
}
