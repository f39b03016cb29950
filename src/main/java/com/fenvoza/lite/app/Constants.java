/*
 * Holds values shared across the app: date and time formats, intent extra keys, request codes that
 * tell activity and permission results apart, permission groups asked for together, and supported
 * language codes. Every field is implicitly static and final and is set once, when the interface
 * is first initialized.
 */
package com.fenvoza.lite.app;

import android.Manifest;
import android.annotation.SuppressLint;

import com.fenvoza.lite.R;
import com.cyvaria.tools.ResHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

public interface Constants {

    /**
     * FORMAT_TIME is a compile-time constant declared further down, so this qualified forward
     * reference still reads "HH:mm". The format locale is fixed to the default locale at
     * initialization.
     */
    SimpleDateFormat TIME_FORMAT = new SimpleDateFormat(Constants.FORMAT_TIME, Locale.getDefault());
    SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(Constants.FORMAT_DATE, Locale.getDefault());
    /**
     * Read from resources once, at interface initialization, so later language changes do not
     * alter this pattern or DF_DATE_MONTH_FULL.
     */
    String FORMAT_DATE_MONTH_FULL = ResHelper.getString(R.string.format_date_month_full);
    SimpleDateFormat DF_DATE_MONTH_FULL = new SimpleDateFormat(FORMAT_DATE_MONTH_FULL, Locale.getDefault());

    long DURATION_DOUBLE_EXIT = 2000L;

    String LANGUAGE_KEY = "LANGUAGE";
    String FORMAT_TIME = "HH:mm";
    String FORMAT_DATE = "dd_MM_yy";
    String EXTRA_SHOW_CASE_POSITION = "Show_case_position";
    String EXTRA_SHOP_ITEM_POSITION = "Shop_item_position";
    String EXTRA_USER_LOGIN_POSITION = "UserLogin_position";
    String EXTRA_SHOW_CASE_TITLE = "showCaseTitle";
    String EXTRA_SHOW_CASE_COLUMNS = "showCaseColumns";
    String EXTRA_SHOW_CASE_ID = "Show_case_id";
    String EXTRA_USER_LOGIN = "UserLogin";
    String EXTRA_SHOP_ITEM_ID = "Shop_item_id";
    String EXTRA_FROM_SELECT = "FromSelect";
    String EXTRA_USER_NAME = "userName";

    /**
     * The three codes are distinct, so each result callback can tell which request it answers.
     */
    int REQUEST_CODE_GALLERY_PHOTOS = 333;
    int REQUEST_CODE_PERMISSIONS_MEDIA_GALLERY = 334;
    int REQUEST_CODE_PERMISSIONS_MEDIA_CAMERA = 335;

    String[] MEDIA_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @SuppressLint("InlinedApi")
    String[] CAMERA_PERMISSIONS = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    String[] ACCESS_SMS_PERMISSIONS = new String[]{
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS
    };

    /**
     * Two-letter language codes, each of the same form configureLanguage passes to
     * Language.getLanguage.
     */
    String[] LANGUAGES = new String[]{"uk", "ru", "en", "pl", "it", "fr", "de"};

}
