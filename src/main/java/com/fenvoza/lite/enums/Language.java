/*
 * Maps each supported UI language to its two-letter code and back. Each constant carries its code,
 * getLocale builds a language-only Locale from that code, and the static getLanguage turns a code
 * string back into a constant.
 */
package com.fenvoza.lite.enums;

import java.util.Locale;

public enum Language {


    UKRAINIAN("uk"),
    RUSSIAN("ru"),
    ENGLISH("en"),
    POLISH("pl"),
    ITALIAN("it"),
    FRENCH("fr"),
    DEUTSCH("de");

    private String mLanguage;


    Language(String language) {
        mLanguage = language;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public Locale getLocale() {
        return new Locale(mLanguage);
    }


    public static Language getLanguage(String language) {
        Language lang;
        // Matching is exact and case-sensitive. "en" and any unmatched code, such as "es" or "DE",
        // fall through to ENGLISH. A null argument throws NullPointerException from the string
        // switch.
        switch (language) {
            case "ru":
                lang = RUSSIAN;
                break;

            case "uk":
                lang = UKRAINIAN;
                break;
            case "it":
                lang = ITALIAN;
                break;
            case "pl":
                lang = POLISH;
                break;
            case "fr":
                lang = FRENCH;
                break;
            case "de":
                lang = DEUTSCH;
                break;

            default:
                lang = ENGLISH;
        }
        return lang;
    }
}
