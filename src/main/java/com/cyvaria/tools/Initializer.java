package com.cyvaria.tools;

import android.content.Context;

/**
 * Holds the application context handed to the tools' init(Context) calls, so helpers that take
 * no Context (LocaleHelper, NetworkStateHelper) can still reach the app.
 */
public class Initializer {

    private static volatile Context sAppContext;

    /**
     * Null until one of the tools has been initialised.
     */
    public static Context getsAppContext() {
        return sAppContext;
    }

    /**
     * Keeps the application context, never an Activity, so nothing short-lived is leaked.
     */
    static void setAppContext(Context context) {
        sAppContext = context.getApplicationContext();
    }
}
