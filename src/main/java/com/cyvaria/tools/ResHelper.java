package com.cyvaria.tools;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Static access to the app's resources. The resources are looked up on every call, so a locale
 * changed through the configuration is seen at once.
 */
public class ResHelper {

    public static void init(Context context) {
        Initializer.setAppContext(context);
    }

    private static Context getContext() {
        return Initializer.getsAppContext();
    }

    private static Resources getResources() {
        return getContext().getResources();
    }

    public static String getString(int resId) {
        return getResources().getString(resId);
    }

    public static int getColor(int resId) {
        return ContextCompat.getColor(getContext(), resId);
    }

    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(getContext(), resId);
    }

    public static float getDimension(int resId) {
        return getResources().getDimension(resId);
    }

    /**
     * The dimension converted to whole pixels.
     */
    public static int getDimensPx(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }
}
