/*
 * Drives the settings screen end to end under Robolectric, starting each test from the app's
 * first-admin start through Launch.firstAdmin. From there it opens settings from the home screen,
 * switches tabs, and adds, edits, hides and deletes show cases, shop items and users through their
 * dialog fragments. It then checks the rows shown, the latest toast and what RealmDBHelper holds.
 * The private helpers share the fields home and s, so settings() (or the camera test's own setup)
 * must run before any tab, add or dialog helper. After each save or delete, refresh() advances the
 * main looper so the delayed list redraw has happened before rows are read.
 */
package com.fenvoza.lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvoza.lite.activities.SettingsActivity;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.fragments.AddShopItemFragment;
import com.fenvoza.lite.fragments.AddShowCaseFragment;
import com.fenvoza.lite.fragments.AddUserFragment;
import com.fenvoza.lite.fragments.SettingsListOrders;
import com.fenvoza.lite.fragments.SettingsListShowCase;
import com.fenvoza.lite.fragments.SettingsUserManager;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.google.zxing.integration.android.IntentIntegrator;

import io.realm.RealmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/** Settings as the admin runs it: show cases, shop items and users, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The home activity that settings was opened from; plainUserGetsTwoTabs returns to it to
     * change user.
     */
    private Activity home;
    /**
     * The settings activity every helper looks up views and fragments in; the camera test
     * reassigns it after a rebuild so later lookups hit the new screen.
     */
    private FragmentActivity s;

    @Test
    public void showCaseAddEditHideDelete() {
        // Starts from the empty store, so the show case list holds only what this test adds.
        settings(R.id.btn_empty);
        tab(1);
        add();
        View d = dialog(AddShowCaseFragment.class);
        TextView save = d.findViewById(R.id.show_case_save_btn);
        // The Save label must fit: the button is at least as wide as its measured text plus the
        // total left and right padding.
        assertTrue(save.getWidth() >= save.getPaint().measureText("Save") + save.getTotalPaddingLeft()
                + save.getTotalPaddingRight());
        // With every field empty the name is checked first, so the name toast shows; with a name
        // but no columns the columns message shows instead.
        Launch.click(d, R.id.show_case_save_btn);
        assertEquals(str(R.string.title_fill_field_name), toast());
        Launch.type(d, R.id.show_case_name_edt, "Cakes");
        Launch.click(d, R.id.show_case_save_btn);
        assertEquals("Fill the field colums", toast());
        Launch.type(d, R.id.show_case_columns_edt, "3");
        Launch.click(d, R.id.show_case_save_btn);
        // The list redraws after a delay, so rows are read only after refresh().
        refresh();
        RecyclerView rv = showCases();
        // Each show case row yields its name, then its column count.
        assertEquals(asList("Cakes", "3"), Launch.texts(rv));

        // Tapping a row reopens the dialog for that show case; saving replaces the row instead of
        // adding a second one.
        tap(rv, 0);
        d = dialog(AddShowCaseFragment.class);
        Launch.type(d, R.id.show_case_name_edt, "Pies");
        Launch.type(d, R.id.show_case_columns_edt, "4");
        Launch.click(d, R.id.show_case_save_btn);
        refresh();
        assertEquals(asList("Pies", "4"), Launch.texts(rv));

        // The button toggles: the first click hides (getAllShowCases still holds it, with isHide
        // true), the second shows it (getShowCases counts 1), the third hides it again
        // (getShowCases counts 0).
        View hide = rv.getChildAt(0).findViewById(R.id.settings_show_case_show_hide_btn);
        hide.performClick();
        assertTrue(RealmDBHelper.getAllShowCases().get(0).isHide());
        hide.performClick();
        assertEquals(1, RealmDBHelper.getShowCases().size());
        hide.performClick();
        assertEquals(0, RealmDBHelper.getShowCases().size());

        // a hidden show case that no item uses can still be removed
        tap(rv, 0);
        // Delete asks for confirmation first; yes() presses its positive button.
        Launch.click(dialog(AddShowCaseFragment.class), R.id.show_case_delete_btn);
        yes();
        refresh();
        // Both the shown list and the store end up empty.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, RealmDBHelper.getAllShowCases().size());
    }

    @Test
    public void showCaseInUseIsKeptAndAFifthOpensBuy() {
        settings(R.id.btn_empty);
        tab(1);
        // Four show cases with four columns each; pressing add a fifth time opens the fragment
        // tagged Buy rather than the show case dialog.
        for (String name : asList("A", "B", "C", "D")) {
            showCase(name);
        }
        add();
        assertNotNull(s.getSupportFragmentManager().findFragmentByTag("Buy"));
        tab(0);
        // The item is saved without picking a show case and lands in the first one, A, so A can't
        // be deleted.
        item("Eclair", "2", "");
        tab(1);
        RecyclerView rv = showCases();
        tap(rv, 0);
        Launch.click(dialog(AddShowCaseFragment.class), R.id.show_case_delete_btn);
        assertEquals(str(R.string.title_this_category_allready_use), toast());
        // B holds no items, so it is deleted after confirming, leaving A, C and D with 4 columns
        // each.
        tap(rv, 1);
        Launch.click(dialog(AddShowCaseFragment.class), R.id.show_case_delete_btn);
        yes();
        refresh();
        assertEquals(asList("A", "4", "C", "4", "D", "4"), Launch.texts(rv));
    }

    @Test
    public void shopItemWithScanCameraAndGallery() throws Exception {
        // Permissions are granted up front so the scan, camera and gallery buttons go ahead and
        // start their activities.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings(R.id.btn_empty);
        tab(1);
        showCase("Cakes");
        tab(0);
        add();
        View d = dialog(AddShopItemFragment.class);
        Launch.type(d, R.id.shop_item_name_edt, "Eclair");
        Launch.type(d, R.id.shop_item_price_edt, "2.5");

        // Scan starts the zxing scanner for a result with IntentIntegrator.REQUEST_CODE; handing
        // back SCAN_RESULT fills the barcode field.
        Launch.click(d, R.id.shop_item_barcode_scan);
        IntentForResult scan = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        deliver(scan, new Intent().putExtra("SCAN_RESULT", "4820001"));
        assertEquals("4820001", ((TextView) d.findViewById(R.id.shop_item_barcode_edt)).getText().toString());

        // No file is passed, so pick takes the camera path: the photo is written where the app's
        // EXTRA_OUTPUT points, and 4222 is the request code expected for it.
        String camera = pick(d, R.id.left_btn, 4222, null);
        Launch.click(d, R.id.shop_item_save_btn);
        refresh();
        ShopItem item = RealmDBHelper.getShopItemsAll().get(0);
        assertEquals(camera, item.getPathToPhoto());
        assertEquals("4820001", item.getBarCode());
        RecyclerView rv = items();
        // An item row reads name, price, barcode, then its show case title.
        assertEquals(asList("Eclair", "2.5", "4820001", "Cakes"), Launch.texts(rv));

        tap(rv, 0);
        d = dialog(AddShopItemFragment.class);
        Launch.type(d, R.id.shop_item_price_edt, "3");
        // The gallery path: the test picks a file under Pictures and returns it in the
        // select_result list, with 333 as the expected request code.
        String gallery = pick(d, R.id.right_btn, 333, new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "cake.jpg"));
        Launch.click(d, R.id.shop_item_save_btn);
        refresh();
        // The item read before the edit now reports the gallery path, and the store still holds
        // one item, so the edit changed the existing record; price 3 is shown as 3.0.
        assertEquals(gallery, item.getPathToPhoto());
        assertEquals(asList("Eclair", "3.0", "4820001", "Cakes"), Launch.texts(rv));
        assertEquals(1, RealmDBHelper.getShopItemsAll().size());
    }

    @Test
    public void shopItemRulesHideAndSoldItemKept() {
        settings(R.id.btn_empty);
        tab(1);
        showCase("Cakes");
        tab(0);
        // Saving with all fields empty gives the name toast and leaves the dialog open, so the
        // rest is typed into the same dialog.
        item("", "", "");
        assertEquals(str(R.string.title_fill_field_name), toast());
        View d = dialog(AddShopItemFragment.class);
        Launch.type(d, R.id.shop_item_name_edt, "Eclair");
        Launch.click(d, R.id.shop_item_save_btn);
        assertEquals(str(R.string.title_fill_field_price), toast());
        // A lone "." is not accepted as a price, and nothing has been stored yet.
        Launch.type(d, R.id.shop_item_price_edt, ".");
        Launch.click(d, R.id.shop_item_save_btn);
        assertEquals(str(R.string.title_fill_field_price), toast());
        assertEquals(0, RealmDBHelper.getShopItemsAll().size());
        Launch.type(d, R.id.shop_item_price_edt, "2");
        Launch.type(d, R.id.shop_item_barcode_edt, "111");
        Launch.click(d, R.id.shop_item_save_btn);
        refresh();
        // Tart reuses barcode 111, which Eclair holds, so it is refused and its dialog stays open
        // until the barcode is changed to 222.
        item("Tart", "3", "111");
        assertEquals(str(R.string.title_bar_code_is_allready_exist), toast());
        d = dialog(AddShopItemFragment.class);
        Launch.type(d, R.id.shop_item_barcode_edt, "222");
        Launch.click(d, R.id.shop_item_save_btn);
        refresh();
        RecyclerView rv = items();
        assertEquals(asList("Eclair", "2.0", "111", "Cakes", "Tart", "3.0", "222", "Cakes"), Launch.texts(rv));

        // an item keeps its own barcode when edited
        tap(rv, 0);
        // Both dialog() calls return the same open edit dialog, so the price typed here is the one
        // saved.
        Launch.type(dialog(AddShopItemFragment.class), R.id.shop_item_price_edt, "2.2");
        Launch.click(dialog(AddShopItemFragment.class), R.id.shop_item_save_btn);
        refresh();
        assertEquals(asList("Eclair", "2.2", "111", "Cakes"), Launch.texts(rv).subList(0, 4));

        // The hide button of an item row flips isHide on the stored item: the first click hides
        // it, the second shows it again.
        ShopItem eclair = RealmDBHelper.getShopItemByBarCode("111");
        View hide = rv.getChildAt(0).findViewById(R.id.settings_order_item_show_hide_btn);
        hide.performClick();
        assertTrue(eclair.isHide());
        hide.performClick();
        assertFalse(eclair.isHide());

        // An order with one line of Eclair is written straight through RealmDBHelper, so Eclair
        // counts as sold.
        OrderItem line = new OrderItem();
        line.setItem(eclair);
        line.setCount(1);
        Order order = new Order();
        order.setId(RealmDBHelper.getIdForOrder());
        order.setDate(System.currentTimeMillis());
        order.setOrderItems(new RealmList<>());
        order.getOrderItems().add(line);
        RealmDBHelper.addOrder(order);
        tap(rv, 0);
        // Deleting a sold item is refused with a toast, and both items stay in the store.
        Launch.click(dialog(AddShopItemFragment.class), R.id.shop_item_delete_btn);
        assertEquals(str(R.string.title_this_position_allready_exist), toast());
        assertEquals(2, RealmDBHelper.getShopItemsAll().size());
    }

    @Test
    public void searchFiltersAndDeleteTakesTheEditedItem() {
        settings(R.id.btn_empty);
        tab(1);
        showCase("Cakes");
        tab(0);
        // Three items in one show case; the set of their positions must hold three distinct
        // values, so each item gets a position of its own.
        for (String name : asList("Banana cake", "Apple pie", "Cherry tart")) {
            item(name, "1", "");
        }
        HashSet<Integer> positions = new HashSet<>();
        for (ShopItem item : RealmDBHelper.getShopItemsAll()) {
            positions.add(item.getPosition());
        }
        assertEquals(3, positions.size());

        // The third toolbar button opens search; "TART" matches "Cherry tart", so the filter
        // ignores case, and idle() lets it apply.
        Launch.click(s, R.id.btn_tool_bar_right_third);
        Launch.type(s.getWindow().getDecorView(), R.id.edt_search_view, "TART");
        RecyclerView rv = items();
        Launch.idle();
        assertEquals(asList("Cherry tart"), names(rv));
        // Row 0 of the filtered list is Cherry tart, so delete takes the item being edited, not
        // the first item of the full list.
        tap(rv, 0);
        Launch.click(dialog(AddShopItemFragment.class), R.id.shop_item_delete_btn);
        yes();
        refresh();
        assertEquals(asList(), names(rv));
        // Pressing the search button again closes the search; the two remaining items return as
        // Apple pie, Banana cake, not in the order they were added.
        Launch.click(s, R.id.btn_tool_bar_right_third);
        refresh();
        assertEquals(asList("Apple pie", "Banana cake"), names(rv));
    }

    @Test
    public void fullDemoStoreOpensBuyAndStillEdits() {
        // The demo store comes with data, and add on its items tab already opens Buy.
        settings(R.id.btn_demo);
        assertTrue(s.findViewById(R.id.btn_tool_bar_right_third).getWidth() > 0);
        add();
        assertNotNull(s.getSupportFragmentManager().findFragmentByTag("Buy"));
        tab(1);
        // Add on the show case tab opens Buy as well, so two fragments tagged Buy now exist.
        add();
        assertEquals(2, s.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "Buy".equals(f.getTag())).count());
        tab(0);
        RecyclerView rv = items();
        // Row 1 is Carrot cake; after editing its price to 8, the stored item keeps its show case
        // Cakes.
        assertEquals("Carrot cake", names(rv).get(1));
        tap(rv, 1);
        Launch.type(dialog(AddShopItemFragment.class), R.id.shop_item_price_edt, "8");
        Launch.click(dialog(AddShopItemFragment.class), R.id.shop_item_save_btn);
        ShopItem carrot = RealmDBHelper.getShopItemsAll().get(1);
        assertEquals(8.0, carrot.getPrice(), 0);
        assertEquals("Cakes", carrot.getShowCase().getTitle());

        // With Carrot cake deleted, add opens the item dialog instead of Buy; its spinner offers
        // one show case, Cakes, already selected.
        tap(rv, 1);
        Launch.click(dialog(AddShopItemFragment.class), R.id.shop_item_delete_btn);
        yes();
        add();
        Spinner spinner = dialog(AddShopItemFragment.class).findViewById(R.id.shop_item_showcase);
        assertEquals(1, spinner.getCount());
        assertEquals("Cakes", ((com.fenvoza.lite.data.ShowCase) spinner.getSelectedItem()).getTitle());
    }

    @Test
    public void usersAddEditDelete() throws Exception {
        // Only storage write is granted, which is enough for the gallery photo picked under DCIM.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings(R.id.btn_empty);
        tab(2);
        // The user list reuses the settings_showcase_rv id inside SettingsUserManager.
        RecyclerView rv = frag(SettingsUserManager.class).getView().findViewById(R.id.settings_showcase_rv);
        // At start the only user is the first admin, anna with password 1234.
        assertEquals(asList("Login", "anna", "Password", "1234", "Access level", "Admin"), Launch.texts(rv));
        // A login that exists is refused; spinner position 0 is Admin, and a second admin is
        // refused too.
        user("anna", 1);
        assertEquals(str(R.string.title_user_with_login_allready_exist), toast());
        user("bob", 0);
        assertEquals(str(R.string.title_admin_allready_exist), toast());
        // after clear the spinner still shows Admin, and that is what would be stored
        add();
        View c = dialog(AddUserFragment.class);
        Launch.click(c, R.id.user_clear_btn);
        Launch.type(c, R.id.user_login_edt, "carl");
        Launch.type(c, R.id.user_password_edt, "5678");
        Launch.click(c, R.id.user_save_btn);
        assertEquals(str(R.string.title_admin_allready_exist), toast());
        assertEquals(1, RealmDBHelper.getAllUsers().size());
        // Position 1 saves bob as a plain user, shown as User.
        user("bob", 1);
        refresh();
        assertEquals(asList("anna", "bob"), col(rv, R.id.user_manager_login_txt));
        assertEquals("User", col(rv, R.id.user_manager_level_access).get(1));
        // With two users, add opens Buy instead of the user dialog.
        add();
        assertNotNull(s.getSupportFragmentManager().findFragmentByTag("Buy"));

        // Editing bob changes his password and sets a gallery photo from DCIM; his row now shows
        // 9999.
        tap(rv, 1);
        View d = dialog(AddUserFragment.class);
        Launch.type(d, R.id.user_password_edt, "9999");
        String photo = pick(d, R.id.right_btn, 333, new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM), "bob.jpg"));
        Launch.click(d, R.id.user_save_btn);
        refresh();
        assertEquals(photo, RealmDBHelper.getUserByLogin("bob").getPathToPhoto());
        assertEquals(asList("1234", "9999"), col(rv, R.id.user_manager_pass_txt));

        // anna, the admin, can't be removed and a toast says so; bob is removed after confirming.
        tap(rv, 0);
        Launch.click(dialog(AddUserFragment.class), R.id.user_delete_btn);
        assertEquals(str(R.string.title_can_not_remove_user), toast());
        tap(rv, 1);
        Launch.click(dialog(AddUserFragment.class), R.id.user_delete_btn);
        yes();
        refresh();
        assertEquals(asList("anna"), col(rv, R.id.user_manager_login_txt));
    }

    /** Android may rebuild the screen while the camera is open; the photo still arrives. */
    @Test
    public void cameraPhotoArrivesAfterTheScreenIsRebuilt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Sets up home and s itself instead of calling settings(), because it needs the
        // ActivityController to rebuild the screen.
        home = Launch.firstAdmin(R.id.btn_empty, "anna", "1234");
        Launch.click(home, R.id.settings_btn);
        ActivityController<SettingsActivity> screen = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        s = screen.get();
        tab(2);
        add();
        // The photo view opens the chooser, and its left button starts the camera, as in pick.
        dialog(AddUserFragment.class).findViewById(R.id.user_item_photo).performClick();
        Launch.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn).performClick();
        Launch.idle();
        IntentForResult camera = shadowOf(s).getNextStartedActivityForResult();
        // The picture is written to the EXTRA_OUTPUT path before the rebuild, as the camera app
        // would do.
        File picture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // s must point at the rebuilt activity; the result comes with null data, so the photo can
        // only be found by the output path chosen before the rebuild.
        s = screen.recreate().get();
        shadowOf(s).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        // The user dialog is looked up again, this time on the rebuilt activity.
        View d = dialog(AddUserFragment.class);
        Launch.type(d, R.id.user_login_edt, "bob");
        Launch.type(d, R.id.user_password_edt, "5678");
        ((Spinner) d.findViewById(R.id.user_access_type_spinner)).setSelection(1);
        Launch.idle();
        Launch.click(d, R.id.user_save_btn);
        // The stored path is the file written before the rebuild.
        assertEquals(picture.getPath(), RealmDBHelper.getUserByLogin("bob").getPathToPhoto());
    }

    @Test
    public void plainUserGetsTwoTabs() {
        // Adds bob as a plain user (position 1, password 5678), then returns home, changes user,
        // scrolls the carousel to bob and logs him in.
        settings(R.id.btn_empty);
        tab(2);
        user("bob", 1);
        s.finish();
        Launch.click(home, R.id.btn_change_user);
        Activity main = Launch.next(home);
        RecyclerView carousel = main.findViewById(R.id.user_view);
        carousel.scrollToPosition(1);
        Launch.idle();
        main = Launch.logIn(main, "5678");
        Launch.click(main, R.id.settings_btn);
        s = (FragmentActivity) Launch.next(main);
        // For bob, settings offers two tabs and two pages rather than three.
        assertEquals(2, ((ViewGroup) s.findViewById(R.id.settings_navigation_bar)).getChildCount());
        assertEquals(2, ((android.support.v4.view.ViewPager) s.findViewById(R.id.settings_view_pager))
                .getAdapter().getCount());
    }

    /**
     * Creates the first admin anna/1234 with the chosen starting data, presses settings and takes
     * the next started activity as s.
     */
    private void settings(int version) {
        home = Launch.firstAdmin(version, "anna", "1234");
        Launch.click(home, R.id.settings_btn);
        s = (FragmentActivity) Launch.next(home);
    }

    /**
     * Tab 0 holds shop items, 1 show cases, 2 users; idle() lets the page switch finish before its
     * fragment is used.
     */
    private void tab(int index) {
        ((ViewGroup) s.findViewById(R.id.settings_navigation_bar)).getChildAt(index).performClick();
        Launch.idle();
    }

    /**
     * The right toolbar button opens the current tab's add dialog, or Buy once that tab is at its
     * limit.
     */
    private void add() {
        Launch.click(s, R.id.btn_tool_bar_right);
    }

    /**
     * Always uses 4 columns, which is why show case rows read the name and then "4".
     */
    private void showCase(String name) {
        add();
        View d = dialog(AddShowCaseFragment.class);
        Launch.type(d, R.id.show_case_name_edt, name);
        Launch.type(d, R.id.show_case_columns_edt, "4");
        Launch.click(d, R.id.show_case_save_btn);
        refresh();
    }

    /**
     * An empty barcode is allowed; on a refused save the dialog stays open, so callers read the
     * toast and keep typing into it.
     */
    private void item(String name, String price, String barcode) {
        add();
        View d = dialog(AddShopItemFragment.class);
        Launch.type(d, R.id.shop_item_name_edt, name);
        Launch.type(d, R.id.shop_item_price_edt, price);
        Launch.type(d, R.id.shop_item_barcode_edt, barcode);
        Launch.click(d, R.id.shop_item_save_btn);
        refresh();
    }

    /**
     * access is the spinner position; idle() lets the selection settle before save.
     */
    private void user(String login, int access) {
        add();
        View d = dialog(AddUserFragment.class);
        Launch.type(d, R.id.user_login_edt, login);
        Launch.type(d, R.id.user_password_edt, "5678");
        ((Spinner) d.findViewById(R.id.user_access_type_spinner)).setSelection(access);
        Launch.idle();
        Launch.click(d, R.id.user_save_btn);
        refresh();
    }

    /**
     * Opens the photo chooser of the dialog, picks the camera (left) or the gallery (right), lets
     * the started app hand back a 40x20 JPEG marked as turned by 90 degrees, and checks that the
     * photo is turned upright and shown. Returns its path.
     */
    private String pick(View d, int button, int requestCode, File picture) throws Exception {
        // Serves both item and user dialogs by clicking whichever photo view the dialog holds.
        d.findViewById(d.findViewById(R.id.shop_item_photo) != null ? R.id.shop_item_photo : R.id.user_item_photo)
                .performClick();
        Launch.idle();
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(button).performClick();
        Launch.idle();
        // The request code tells the camera (4222) from the gallery (333).
        IntentForResult started = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        Intent result = null;
        // For the camera the app chose the output file; for the gallery the test chooses it and
        // returns it in a select_result list.
        if (picture == null) {
            picture = new File(((Uri) started.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        } else {
            result = new Intent().putStringArrayListExtra("select_result", new ArrayList<>(asList(picture.getPath())));
        }
        // The folder may not exist yet in the test file system, so it is created first.
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The EXIF orientation is set after the JPEG is written, so the app must read it to turn
        // the photo.
        ExifInterface exif = new ExifInterface(picture.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        deliver(started, result);
        // After delivery the file decodes as 20 wide and 40 high: the app rewrote it upright,
        // swapping width and height.
        Bitmap turned = BitmapFactory.decodeFile(picture.getPath());
        assertEquals(20, turned.getWidth());
        assertEquals(40, turned.getHeight());
        ImageView view = (ImageView) (d.findViewById(R.id.shop_item_photo) != null
                ? d.findViewById(R.id.shop_item_photo) : d.findViewById(R.id.user_item_photo));
        // The photo shows up later than the result, so this polls up to 100 times, 20 ms apart
        // (about 2 seconds), idling each time.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            Launch.idle();
        }
        assertNotNull(view.getDrawable());
        return picture.getPath();
    }

    private void deliver(IntentForResult started, Intent data) {
        // The result is matched to the pending request by its intent and comes back as RESULT_OK.
        shadowOf(s).receiveResult(started.intent, Activity.RESULT_OK, data);
        Launch.idle();
    }

    /**
     * Returns the last matching fragment the manager lists, or null when none match, which then
     * fails at getView in the callers.
     */
    private <T extends Fragment> T frag(Class<T> type) {
        T found = null;
        for (Fragment fragment : s.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found = type.cast(fragment);
            }
        }
        return found;
    }

    /**
     * The fragment's root view; the dialog's fields are looked up in it.
     */
    private View dialog(Class<? extends Fragment> type) {
        return frag(type).getView();
    }

    private RecyclerView showCases() {
        return frag(SettingsListShowCase.class).getView().findViewById(R.id.settings_showcase_rv);
    }

    /**
     * The shop item list lives in SettingsListOrders under settings_orders_rv.
     */
    private RecyclerView items() {
        return frag(SettingsListOrders.class).getView().findViewById(R.id.settings_orders_rv);
    }

    private static List<String> names(RecyclerView rv) {
        return col(rv, R.id.settings_order_item_name);
    }

    /** The text of the view with this id in each row the list shows. */
    private static List<String> col(RecyclerView rv, int id) {
        List<String> texts = new ArrayList<>();
        // Only rows laid out as children are read, so rows scrolled off screen are left out.
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** A finger's tap on the row: down, then up. */
    private static void tap(RecyclerView rv, int row) {
        // The row index counts laid-out children, not adapter positions; down at 0 ms and up at 10
        // ms at the same point reads as a click.
        View view = rv.getChildAt(row);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Launch.idle();
    }

    private static void yes() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }

    /** The lists redraw 333 ms after a change. */
    private static void refresh() {
        // 400 ms runs past the 333 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private static String toast() {
        // Reads the newest toast, so a check after an action that shows none would see an older
        // toast.
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Resolves the text through the app's resources, so checks follow the strings the app itself
     * shows.
     */
    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
