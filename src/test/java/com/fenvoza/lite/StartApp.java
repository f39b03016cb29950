package com.fenvoza.lite;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as Android does (CandyBusinessApp, then the manifest's launcher activity), lets
 * it route, and prints the screen it lands on with the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Activity activity = Launch.launcher();
        System.out.println(activity.getClass().getSimpleName());
        for (String text : Launch.texts(activity.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
