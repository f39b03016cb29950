package com.cyvaria.tools;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads typefaces from the "fonts/" asset folder once and keeps them by file name.
 */
public class FontsHelperBase {

    private static final String TAG = FontsHelperBase.class.getSimpleName();
    private static final String FONTS_FOLDER = "fonts/";

    private static final HashMap<String, Typeface> sFontsCache = new HashMap<String, Typeface>();

    /**
     * Falls back to Typeface.DEFAULT, uncached, when the asset cannot be loaded.
     */
    public static Typeface getFont(Context context, String fileName) {
        synchronized (sFontsCache) {
            Typeface typeface = sFontsCache.get(fileName);
            if (typeface != null) {
                return typeface;
            }
            try {
                typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), FONTS_FOLDER + fileName);
            } catch (RuntimeException e) {
                android.util.Log.w(TAG, "Could not load font " + FONTS_FOLDER + fileName, e);
                return Typeface.DEFAULT;
            }
            sFontsCache.put(fileName, typeface);
            return typeface;
        }
    }
}
