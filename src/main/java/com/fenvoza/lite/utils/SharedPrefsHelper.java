/*
 * Stores the app language, as its enum constant name, and a first-boot flag through the inherited
 * save and get helpers.
 */
package com.fenvoza.lite.utils;

import android.text.TextUtils;

import com.fenvoza.lite.enums.Language;

public class SharedPrefsHelper extends com.cyvaria.tools.SharedPrefsHelper {

    private static final String KEY_LANGUAGE = "LANGUAGE";

    public static void saveAppLanguage(String language) {
        saveAppLanguage(Language.getLanguage(language));
    }

    public static void saveAppLanguage(Language language) {
        save(KEY_LANGUAGE, language.name());
    }

    public static Language getAppLanguage() {
        String languageName = getString(KEY_LANGUAGE);
        // An unset or empty value gives null; a stored name that matches no constant makes valueOf
        // throw.
        return !TextUtils.isEmpty(languageName) ? Language.valueOf(languageName) : null;
    }

    public static boolean isFirstBoot() {
        // True until setFirstBoot has stored false.
        return getBoolean("IS_FIRST_BOOT", true);
    }

    public static void setFirstBoot(){
        save("IS_FIRST_BOOT", false);
    }
}
