package com.fenvoza.lite.app;

import android.app.Activity;
import android.os.Bundle;

/**
 * Lifecycle notifications that CandyBusinessActivity forwards to the application itself, including
 * restart and finish, which the framework's callbacks do not report.
 */
public interface ActivityLifecycleCallbacks {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityRestarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivityFinished(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
}
