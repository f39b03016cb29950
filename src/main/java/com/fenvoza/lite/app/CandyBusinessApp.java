/*
 * Sets up app-wide services when the process starts (crash reporting, helper singletons, ads,
 * saved language) and follows every activity through the lifecycle callbacks. Those callbacks keep
 * a map from activity class to a visible flag, and this map answers the foreground and on-stack
 * queries. The same callbacks add activities implementing OnNetworkStateChangeListener as
 * listeners when they are created, started or restarted, and remove them when they stop. Network
 * events from EventBus reach those listeners only when the availability actually changes. The
 * static helpers rely on mAppContext, so they work only after onCreate has run.
 */
package com.fenvoza.lite.app;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.support.v4.app.ActivityCompat;
import android.view.Display;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;
import com.fenvoza.lite.activities.MainActivity;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.enums.Language;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.utils.SharedPrefsHelper;
import com.google.android.gms.ads.MobileAds;
import com.cyvaria.network.NetworkStateHelper;
import com.cyvaria.network.NetworkStateReceiverEvent;
import com.cyvaria.tools.BooleanLock;
import com.cyvaria.tools.DeviceInfo;
import com.cyvaria.tools.Log;
import com.cyvaria.tools.ResHelper;
import com.cyvaria.tools.SDCardHelper;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CandyBusinessApp extends MultiDexApplication implements ActivityLifecycleCallbacks {

    private static final String TAG = CandyBusinessApp.class.getSimpleName();
    /**
     * Set in onCreate and kept by initHelpers; every static helper reads it, so calling them
     * before onCreate fails.
     */
    private static Context mAppContext;
    /**
     * Keyed by class, so two live instances of one activity class share a single entry. The value
     * is true after create, start, restart or resume and false after pause or stop, and the entry
     * is removed on destroy.
     */
    private final HashMap<Class<? extends Activity>, Boolean> activitiesOnStack = new HashMap<Class<? extends Activity>, Boolean>();
    /**
     * Starts false and only handleNetworkState changes it, so the first event reporting no network
     * notifies nobody.
     */
    private boolean isNetworkAvailable;
    /**
     * Becomes true when any activity is created, started or restarted, and false only when a
     * MainActivity is destroyed.
     */
    private boolean isAppRunning;
    private static Boolean mIsTablet;
    private static int mAccessType = 0;

    /**
     * Held only in memory for the process; null until setUser is called.
     */
    private static User sUser;

    public static User getCurrentUser() {
        return sUser;
    }

    public static void setUser(User user) {
        sUser = user;
    }

    public static Context getAppContext() {
        return mAppContext;
    }

    private final BooleanLock isAppOnBackgroundLock = new BooleanLock();
    /**
     * Posted with a one-second delay by onAppIsOnBackground; it acts only if the lock still
     * reports running, which onAppIsOnForeground clears.
     */
    private final Runnable setAppIsOnBackground = new Runnable() {
        @Override
        public void run() {
            synchronized (isAppOnBackgroundLock) {
                if (isAppOnBackgroundLock.isRunning()) {
                    setAppIsOnBackground();
                }
            }
        }
    };

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that loads this
     * class.
     */
    private static final Handler mHandler = new Handler();
    /**
     * Guarded by synchronizing on the list itself; addOnNetworkStateChangeListener keeps entries
     * unique.
     */
    private final LinkedList<OnNetworkStateChangeListener> networkStateChangeListeners = new LinkedList<OnNetworkStateChangeListener>();

    private static final Object networkStateReceiverSyncObj = new Object();

    private static List<String> languageList;

    /**
     * Keeps an existing mAppContext rather than replacing it. Realm is initialized here only when
     * SharedPrefsHelper reports that this is not the first boot.
     */
    private static void initHelpers(Context context) {
        if (mAppContext == null) mAppContext = context.getApplicationContext();
        Log.init(mAppContext);
        DeviceInfo.init(mAppContext);
        SDCardHelper.init(mAppContext);
        SharedPrefsHelper.init(mAppContext);
        if (!SharedPrefsHelper.isFirstBoot()) {
            RealmDBHelper.init(mAppContext, false);
        }
        ResHelper.init(mAppContext);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        MultiDex.install(this);
        // Crashlytics starts before the helpers are set up, so crash reporting is already active
        // while the later steps run.
        final CrashlyticsCore core = new CrashlyticsCore.Builder().build();
        Fabric.with(this, new Crashlytics.Builder().core(core).build());

        mAppContext = getApplicationContext();
        initHelpers(mAppContext);

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000");

        // The language is applied before registering with EventBus; registering is what lets
        // onEvent receive NetworkStateReceiverEvent posts.
        CandyBusinessApp.configureLanguage();
        EventBus.getDefault().register(this);
    }

    /**
     * Focus is cleared and the cursor hidden first; then the input method is asked to hide using
     * the field's window token.
     */
    public static void hideSoftKeyboard(EditText editText) {
        editText.clearFocus();
        editText.setCursorVisible(false);
        editText.requestLayout();
        InputMethodManager inputMethodManager = (InputMethodManager) mAppContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    /**
     * Runs pending finalizers, then requests collection twice; both are requests the runtime may
     * ignore.
     */
    public static void cleanUpMemory() {
        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
    }

    public static boolean isNetworkAvailable() {
        return NetworkStateHelper.isNetworkAvailable();
    }

    public static boolean isScreenOn() {
        // On API 20 and later the screen counts as on if any display is in a state other than
        // STATE_OFF. For example, an internal display that is off plus an external one that is on
        // gives true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            DisplayManager dm = (DisplayManager) mAppContext.getSystemService(Context.DISPLAY_SERVICE);
            boolean screenOn = false;
            for (Display display : dm.getDisplays()) {
                if (display.getState() != Display.STATE_OFF) {
                    screenOn = true;
                }
            }
            return screenOn;
        } else {
            PowerManager pm = (PowerManager) mAppContext.getSystemService(Context.POWER_SERVICE);
            return pm.isScreenOn();
        }
    }

    public static void setLanguage(Language language) {

        Resources res = getAppContext().getResources();
        Configuration conf = res.getConfiguration();
        Locale newLocale = language.getLocale();
        // Work happens only when the default locale or the resource locale differs from the
        // target, and the language is saved only in that case. Layout direction is always taken
        // from Locale.ENGLISH, so it is left-to-right whatever language is chosen.
        if (!Locale.getDefault().equals(newLocale) || !conf.locale.equals(newLocale)) {
            conf.locale = newLocale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                conf.setLayoutDirection(Locale.ENGLISH);
            Locale.setDefault(newLocale);
            res.updateConfiguration(conf, res.getDisplayMetrics());

            SharedPrefsHelper.saveAppLanguage(language);
        }
    }

    /**
     * A stored language wins. Otherwise the device's language code, such as "uk", is mapped
     * through Language.getLanguage and saved, so later calls reuse it. Runs at app start and again
     * for each created activity.
     */
    public static void configureLanguage() {
        Language language = SharedPrefsHelper.getAppLanguage();
        if (language == null) {
            language = Language.getLanguage(Locale.getDefault().getLanguage());
            SharedPrefsHelper.saveAppLanguage(language);
        }
        setLanguage(language);
    }

    /**
     * The field is made focusable and focused first, so the SHOW_IMPLICIT request has a focused
     * view to target.
     */
    public static void showSoftKeyboard(EditText editText) {
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        editText.requestLayout();
        editText.setCursorVisible(true);
        InputMethodManager inputMethodManager = (InputMethodManager) mAppContext.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public boolean isAppRunning() {
        return isAppRunning;
    }

    /**
     * True from creation until destruction, whatever the visible flag says.
     */
    public boolean isActivityOnStack(Class<? extends Activity> activityClass) {
        return activitiesOnStack.containsKey(activityClass);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.i(TAG, "onActivityCreated(): " + activity.getClass().getSimpleName());
        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }
        onAppIsRunning(activity);
        configureLanguage();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.i(TAG, "onActivityStarted(): " + activity.getClass().getSimpleName());
        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }
        onAppIsRunning(activity);
    }

    @Override
    public void onActivityRestarted(Activity activity) {
        Log.i(TAG, "onActivityRestarted(): " + activity.getClass().getSimpleName());
        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }
        onAppIsRunning(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.i(TAG, "onActivityResumed(): " + activity.getClass().getSimpleName());
        onAppIsOnForeground();
        synchronized (activitiesOnStack) {
            activitiesOnStack.put(activity.getClass(), true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.i(TAG, "onActivityPaused(): " + activity.getClass().getSimpleName());
        synchronized (activitiesOnStack) {
            if (activitiesOnStack.containsKey(activity.getClass())) {
                activitiesOnStack.put(activity.getClass(), false);
            }
        }
        if (activitiesOnStack.size() == 1 && activity instanceof MainActivity) {
            onAppIsOnBackground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.i(TAG, "onActivityStopped(): " + activity.getClass().getSimpleName());
        // Stopped activities stop getting network callbacks until a later start or restart adds
        // them again.
        if (activity instanceof OnNetworkStateChangeListener) {
            removeOnNetworkStateChangeListener((OnNetworkStateChangeListener) activity);
        }
        synchronized (activitiesOnStack) {
            if (activitiesOnStack.containsKey(activity.getClass())) {
                activitiesOnStack.put(activity.getClass(), false);
            }
        }
    }

    @Override
    public void onActivityFinished(Activity activity) {
        Log.i(TAG, "onActivityFinished(): " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.i(TAG, "onActivityDestroyed(): " + activity.getClass().getSimpleName());
        synchronized (activitiesOnStack) {
            activitiesOnStack.remove(activity.getClass());
        }
        // Destroying a MainActivity marks the app as not running, even if other activities are
        // still tracked.
        if (activity instanceof MainActivity) {
            onAppIsNotRunning();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public boolean isAppOnForeground() {
        // True if at least one tracked class has its flag set; an empty map gives false.
        if (activitiesOnStack.size() == 0) return false;
        for (Class c : activitiesOnStack.keySet()) {
            if (activitiesOnStack.get(c)) return true;
        }
        return false;
    }

    private void onAppIsRunning(Activity activity) {
        isAppRunning = true;
        if (activity instanceof OnNetworkStateChangeListener) {
            addOnNetworkStateChangeListener((OnNetworkStateChangeListener) activity);
        }
    }

    /**
     * "hello" becomes "hello" with its first character upper-cased, giving "Hello". An empty
     * string makes charAt(0) throw.
     */
    public static String capitalizeString(String text) {
        return Character.toUpperCase(text.charAt(0)) + text.substring(1);
    }

    private void onAppIsOnBackground() {
        synchronized (isAppOnBackgroundLock) {
            // Returns without posting when setRunning() reports false.
            if (!isAppOnBackgroundLock.setRunning()) return;
        }
        mHandler.postDelayed(setAppIsOnBackground, 1000);
    }

    private void setAppIsOnBackground() {
        Log.w();
        synchronized (isAppOnBackgroundLock) {
            if (!isAppOnBackgroundLock.setRunning()) return;
        }
    }

    private void onAppIsOnForeground() {
        // The pending runnable is removed before the lock is marked finished. A runnable already
        // running then sees isRunning() false under the same lock.
        mHandler.removeCallbacks(setAppIsOnBackground);
        synchronized (isAppOnBackgroundLock) {
            isAppOnBackgroundLock.setFinished();
        }
    }

    private void onAppIsNotRunning() {
        isAppRunning = false;
    }

    private void handleNetworkState(boolean isAvailable) {
        final boolean wasNetworkAvailable = isNetworkAvailable;
        isNetworkAvailable = isAvailable;
        // Listeners hear only transitions. For example, events true, true, false give two
        // notifications: false→true and true→false.
        if (wasNetworkAvailable != isNetworkAvailable) {
            synchronized (networkStateChangeListeners) {
                for (OnNetworkStateChangeListener listener : networkStateChangeListeners) {
                    listener.handleNetworkState(isNetworkAvailable);
                }
            }
        }
    }

    private void addOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        synchronized (networkStateChangeListeners) {
            if (!networkStateChangeListeners.contains(listener)) {
                networkStateChangeListeners.add(listener);
            }
        }
    }

    private void removeOnNetworkStateChangeListener(OnNetworkStateChangeListener listener) {
        synchronized (networkStateChangeListeners) {
            networkStateChangeListeners.remove(listener);
        }
    }

    /**
     * Implemented by activities. The lifecycle callbacks register and unregister them, so
     * activities need no manual subscription.
     */
    public interface OnNetworkStateChangeListener {
        public void handleNetworkState(boolean isNetworkAvailable);
    }

    @Subscribe
    public void onEvent(NetworkStateReceiverEvent event) {
        Log.i(TAG, "onEvent(): NetworkStateEvent");
        handleNetworkState(event.isNetworkAvailable);
    }

    /**
     * Below API 23 permissions are granted at install, so the result is true. Otherwise the check
     * fails at the first permission that is not granted, and an empty argument list gives true.
     */
    public static boolean hasPermissionsGranted(String... permissions) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for(String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mAppContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
