/*
 * Drives the app from a fresh install through the manifest's launcher activity, using Launch to
 * follow every activity started along the way. The tests cover version choice, the language taken
 * from the system locale, the demo data and photos, and the empty-store user screen. They also
 * cover the double-back exit, creating the first admin, required fields and password checks at
 * login. After driving the screens, each test reads SharedPrefsHelper and RealmDBHelper directly.
 * launcher() registers each test's application on a new EventBus.
 */
package com.fenvoza.lite;

import static com.fenvoza.lite.Launch.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;

import com.fenvoza.lite.activities.MainActivity;
import com.fenvoza.lite.activities.SelectUserActivity;
import com.fenvoza.lite.activities.SelectVersionActivity;
import com.fenvoza.lite.activities.SellActivity;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.enums.Language;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.utils.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    /** First launch asks for a version; once chosen, every launch opens user selection. */
    @Test
    public void firstLaunchChoosesVersionThenRoutesToUsers() {
        // With nothing saved and the default test configuration, the language already reads
        // English.
        assertEquals(Language.ENGLISH, SharedPrefsHelper.getAppLanguage());
        Activity version = launcher();
        assertTrue(version instanceof SelectVersionActivity);
        // A second launch before any choice routes to version selection again, because nothing is
        // stored until a version button is pressed.
        assertTrue(launcher() instanceof SelectVersionActivity);
        click(version, R.id.btn_empty);
        // Choosing a version finishes the version screen.
        assertTrue(version.isFinishing());
        // From then on launcher() is followed through to user selection, and the repeat shows the
        // route stays the same.
        assertTrue(launcher() instanceof SelectUserActivity);
        assertTrue(launcher() instanceof SelectUserActivity);
    }

    /** With no saved language the system one is mapped and saved; a saved one wins over it. */
    @Test
    @Config(qualifiers = "ru")
    public void systemLanguageIsSavedOnlyWhenNoneIsSaved() {
        // Under the ru qualifier, the unsaved language already reads as Russian.
        assertEquals(Language.RUSSIAN, SharedPrefsHelper.getAppLanguage());
        SharedPrefsHelper.saveAppLanguage(Language.POLISH);
        // Launching applies the saved Polish over the Russian system language, down to
        // Locale.getDefault.
        launcher();
        assertEquals(Language.POLISH, SharedPrefsHelper.getAppLanguage());
        assertEquals("pl", Locale.getDefault().getLanguage());
    }

    /** The demo copies the store and photos; selling shows its showcases and items. */
    @Test
    public void demoVersionBringsShowcasesItemsAndPhotos() {
        Activity main = firstAdmin(R.id.btn_demo, "anna", "pw1");
        assertTrue(main instanceof MainActivity);
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Each of the 20 demo photos must exist in the external files folder and be non-empty. The
        // file name is used as the failure message.
        for (int i = 1; i <= 20; i++) {
            File photo = new File(dir, i + ".jpg");
            assertTrue(photo.getName(), photo.length() > 0);
        }
        click(main, R.id.sell_btn);
        Activity sell = next(main);
        assertTrue(sell instanceof SellActivity);
        // Lets work posted by the sell screen run for 100 ms of looper time before its texts are
        // read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // texts collects only visible, non-empty TextViews, so tab titles and tile names both land
        // in this list.
        List<String> texts = texts(sell.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Cakes", "Candies", "Pastries", "Chocolate", "Chocolate cake", "Cheesecake")));
    }

    /** An empty start offers to create the first user. */
    @Test
    public void emptyVersionOffersFirstUser() {
        Activity version = launcher();
        click(version, R.id.btn_empty);
        Activity select = next(version);
        assertTrue(select instanceof SelectUserActivity);
        // The empty version stores no users and no show cases.
        assertEquals(0, RealmDBHelper.getAllUsers().size());
        assertEquals(0, RealmDBHelper.getAllShowCases().size());
        View empty = select.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertTrue(texts(empty).contains("Create new user"));
        // With no user to pick, login stays disabled.
        assertFalse(select.findViewById(R.id.login_btn).isEnabled());
    }

    /** Back leaves the first-run screen only on a second press within 2 s. */
    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        Activity version = launcher();
        version.onBackPressed();
        idle();
        // The first press only toasts and keeps the screen.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(version.isFinishing());
        // Waiting 2001 ms lets the window lapse, so the next press counts as a first press again
        // and only toasts.
        ShadowLooper.idleMainLooper(2001, TimeUnit.MILLISECONDS);
        version.onBackPressed();
        idle();
        assertFalse(version.isFinishing());
        // 1900 ms after the previous press is within 2 s, so this press finishes the screen.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        version.onBackPressed();
        assertTrue(version.isFinishing());
    }

    /** The first user is an admin and logs in to the home screen with the password. */
    @Test
    public void firstUserIsAdminAndLogsIn() {
        Activity version = launcher();
        click(version, R.id.btn_empty);
        Activity select = next(version);
        click(select, R.id.empty_view);
        View add = lastFragment(select).getView();
        Spinner access = add.findViewById(R.id.user_access_type_spinner);
        // For the first user the access type is fixed at position 0, which isAdminExist below ties
        // to admin.
        assertFalse(access.isEnabled());
        assertEquals(0, access.getSelectedItemPosition());
        type(add, R.id.user_login_edt, "boss");
        type(add, R.id.user_password_edt, "s3cret");
        click(add, R.id.user_save_btn);
        assertTrue(RealmDBHelper.isAdminExist());
        // Once a user exists the empty view hides and the user list shows the new login.
        assertEquals(View.GONE, select.findViewById(R.id.empty_view).getVisibility());
        assertTrue(texts(select.findViewById(R.id.user_view)).contains("boss"));
        // logIn opens the password dialog for the centred user and follows whatever activity it
        // starts.
        Activity main = logIn(select, "s3cret");
        assertTrue(main instanceof MainActivity);
        assertEquals("boss", CandyBusinessApp.getCurrentUser().getLogin());
        assertTrue(texts(main.getWindow().getDecorView()).contains("boss"));
    }

    /** Login and password are each required before a user is stored. */
    @Test
    public void emptyLoginOrPasswordIsRefused() {
        Activity version = launcher();
        click(version, R.id.btn_empty);
        Activity select = next(version);
        click(select, R.id.empty_view);
        View add = lastFragment(select).getView();
        click(add, R.id.user_save_btn);
        assertEquals("Fill in the login", ShadowToast.getTextOfLatestToast());
        type(add, R.id.user_login_edt, "boss");
        click(add, R.id.user_save_btn);
        assertEquals("Fill in the password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, RealmDBHelper.getAllUsers().size());
        assertEquals(View.VISIBLE, select.findViewById(R.id.empty_view).getVisibility());
    }

    /** Login checks the password of the user centred in the list, not of another. */
    @Test
    public void loginChecksChosenUsersPassword() {
        firstAdmin(R.id.btn_empty, "boss", "pw1");
        User eva = new User();
        eva.setLogin("eva");
        eva.setPassword("pw2");
        // Access type 1, unlike the first user's 0.
        eva.setTypeOfAccess(1);
        RealmDBHelper.addUser(eva);
        // A relaunch now routes straight to user selection, listing both users.
        Activity select = launcher();
        ((RecyclerView) select.findViewById(R.id.user_view)).scrollToPosition(1);
        idle();
        assertEquals("eva", ShadowToast.getTextOfLatestToast());
        // pw1 is the admin's password, not eva's, so no activity starts and logIn returns null.
        assertNull(logIn(select, "pw1"));
        assertEquals("Incorrect password", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
        // lastFragment again gives the password dialog, so the right password is typed into it.
        View dialog = lastFragment(select).getView();
        type(dialog, R.id.edt_password_user, "pw2");
        click(dialog, R.id.btn_confirm_user);
        Activity main = next(select);
        assertTrue(main instanceof MainActivity);
        assertEquals("eva", CandyBusinessApp.getCurrentUser().getLogin());
        assertTrue(texts(main.getWindow().getDecorView()).contains("eva"));
    }
}
