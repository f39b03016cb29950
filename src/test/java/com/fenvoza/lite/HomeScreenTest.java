/*
 * Checks the home screen reached through Launch.firstAdmin: its header, the screen each button
 * opens, the language spinner, and the rule that selling needs a visible show case. Each test
 * builds its store through the first-run flow, then clicks views and follows the started activity
 * with Launch.next.
 */
package com.fenvoza.lite;

import static com.fenvoza.lite.Launch.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvoza.lite.activities.*;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.enums.Language;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The home screen shows the user and today, and opens each screen. */
    @Test
    public void homeShowsUserAndOpensScreens() {
        Activity main = firstAdmin(R.id.btn_demo, "mila", "pw");
        assertEquals("mila", ((TextView) main.findViewById(R.id.txt_main_user_name)).getText().toString());
        // The user photo view must hold some drawable even when none was chosen for the user.
        assertNotNull(((ImageView) main.findViewById(R.id.img_main_user_photo)).getDrawable());
        // The expected date is built the same way: short weekday, then dd.MM.yyyy in the default
        // locale, with only the first letter upper-cased, so a weekday such as mon reads Mon.
        String today = new SimpleDateFormat("EE dd.MM.yyyy", Locale.getDefault()).format(new Date());
        assertEquals(today.substring(0, 1).toUpperCase() + today.substring(1),
                ((TextView) main.findViewById(R.id.activity_main_date_txt)).getText().toString());
        int[] buttons = {R.id.sell_btn, R.id.calendar_btn, R.id.report_btn, R.id.settings_btn};
        Class<?>[] screens = {SellActivity.class, CalendarActivity.class, ReportActivity.class, SettingsActivity.class};
        // buttons[i] must start screens[i], because the two arrays pair up by index.
        for (int i = 0; i < buttons.length; i++) {
            click(main, buttons[i]);
            assertEquals(screens[i], next(main).getClass());
        }
        // Unlike the other buttons, changing user both opens selection and finishes home.
        click(main, R.id.btn_change_user);
        assertTrue(next(main) instanceof SelectUserActivity);
        assertTrue(main.isFinishing());
    }

    /** Choosing a language saves it, applies its locale and rebuilds the screen. */
    @Test
    public void choosingLanguageAppliesAndRebuilds() {
        Activity main = firstAdmin(R.id.btn_empty, "mila", "pw");
        Spinner spinner = main.findViewById(R.id.spinner_language);
        // Spinner positions follow Language ordinals, and English is selected at first.
        assertEquals(Language.ENGLISH.ordinal(), spinner.getSelectedItemPosition());
        assertFalse(main.isDestroyed());
        // The spinner's listener fires only once the looper idles.
        spinner.setSelection(Language.DEUTSCH.ordinal());
        idle();
        assertEquals(Language.DEUTSCH, SharedPrefsHelper.getAppLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", main.getResources().getConfiguration().locale.getLanguage());
        // The screen is destroyed yet not finishing, as a recreate leaves it, rather than closed.
        assertTrue(main.isDestroyed());
        assertFalse(main.isFinishing());
    }

    /** Selling is refused while every showcase is hidden and opens once one is shown. */
    @Test
    public void sellNeedsVisibleShowcase() {
        Activity main = firstAdmin(R.id.btn_demo, "mila", "pw");
        // Hides every stored show case in one transaction.
        RealmDBHelper.performTransaction(realm -> {
            for (ShowCase showCase : RealmDBHelper.getAllShowCases()) showCase.setHide(true);
        });
        click(main, R.id.sell_btn);
        assertEquals("Create showcases and items in Settings first", ShadowToast.getTextOfLatestToast());
        // No activity starts while all show cases are hidden.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Unhiding any single show case, here the third, is enough to allow selling.
        RealmDBHelper.performTransaction(realm -> RealmDBHelper.getAllShowCases().get(2).setHide(false));
        click(main, R.id.sell_btn);
        assertTrue(next(main) instanceof SellActivity);
    }
}
