/*
 * Exercises the sell screen on the demo store in a tablet landscape configuration. It covers which
 * tiles show, adding and removing order lines, discounts, paying, barcode scans and reordering
 * tiles by drag. sell() reaches the screen through Launch.firstAdmin. tap, tab, rowClick and the
 * dialog helpers act on it as touches would, each idling the main looper afterwards. Expectations
 * come from the screen's texts through lines() and totals(), and stored orders are read back after
 * RealmDBHelper.init reopens the store.
 */
package com.fenvoza.lite;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fenvoza.lite.adapters.ShopItemsRecyclerAdapter;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.google.zxing.integration.android.IntentIntegrator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Selling from the demo store on a tablet-sized screen, as the app is made for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class SellTest {

    /**
     * An order line as lines() joins it: name, minus, count, plus, price and line sum.
     */
    private static final String CHEESECAKE = "Cheesecake - 1 + 9.9 9.9";
    private static final String LOLLIPOP = "Lollipop - 1 + 0.5 0.5";

    @Test
    public void sellsFromVisibleShowCasesAndStoresThePaidOrder() {
        Activity main = Launch.firstAdmin(R.id.btn_demo, "boss", "1234");
        // Item 3 is Honey cake. Hidden, its tile stays but loses its name, and taps on it add
        // nothing.
        ShopItem honey = RealmDBHelper.getShopItemById(3);
        honey.setHide(true);
        RealmDBHelper.updateShopItem(honey);
        ShowCase pastries = RealmDBHelper.getShowCaseByName("Pastries");
        pastries.setHide(true);
        // Saving Pastries back with its hide flag removes it from the sell screen's tabs.
        RealmDBHelper.addShowCase(pastries);
        Launch.click(main, R.id.sell_btn);
        Activity sell = Launch.next(main);

        assertEquals(asList("Cakes", "Candies", "Chocolate"), Launch.texts(sell.findViewById(R.id.navigation_bar)));
        // Five tiles but only four names, because the hidden Honey cake's label is gone.
        assertEquals(asList("Chocolate cake", "Cheesecake", "Carrot cake", "Red velvet cake"), Launch.texts(grid(sell, 0)));
        assertEquals(5, grid(sell, 0).getChildCount());
        assertEquals(View.GONE, tile(sell, "Honey cake").findViewById(R.id.item_name_txt).getVisibility());
        tap(sell, "Honey cake");
        assertEquals(asList(), lines(sell));

        tap(sell, "Cheesecake");
        tap(sell, "Cheesecake");
        tab(sell, 1);
        tap(sell, "Lollipop");
        // Two taps on one tile make one line of count 2, not two lines. The sum is 19.8 + 0.5 =
        // 20.3.
        assertEquals(asList("Cheesecake - 2 + 9.9 19.8", LOLLIPOP), lines(sell));
        assertEquals("20.3 0.0 20.3", totals(sell));

        Launch.click(sell, R.id.shop_item_save_cash_btn);
        yes();
        assertEquals("Order saved (cash)", ShadowToast.getTextOfLatestToast());
        // Paying clears both the lines and the totals.
        assertEquals(asList(), lines(sell));
        assertEquals("0.0 0.0 0.0", totals(sell));
        // The stored order keeps payment type 0 for cash and each line's count and price.
        Order order = storedOrders().get(0);
        assertEquals(0, order.getPaymentType());
        assertEquals(20.3, order.getTotalSumWithDiscount(), 1e-9);
        assertEquals(asList("Cheesecake x2 @9.9", "Lollipop x1 @0.5"), lines(order));

        sell.onBackPressed();
        // With no lines left, back finishes at once without asking.
        assertTrue(sell.isFinishing());
    }

    @Test
    public void addRemoveAndSetCountKeepLinesAndTotals() {
        Activity sell = sell();
        tap(sell, "Cheesecake");
        tap(sell, "Lollipop");
        // Plus on row 0 raises Cheesecake to 2.
        rowClick(sell, 0, R.id.order_item_add_btn);
        assertEquals(asList("Cheesecake - 2 + 9.9 19.8", LOLLIPOP), lines(sell));
        assertEquals("20.3 0.0 20.3", totals(sell));
        rowClick(sell, 0, R.id.order_item_minus_btn);
        assertEquals(asList(CHEESECAKE, LOLLIPOP), lines(sell));
        // Minus on a line of count 1 removes the line.
        rowClick(sell, 1, R.id.order_item_minus_btn);
        assertEquals(asList(CHEESECAKE), lines(sell));
        assertEquals("9.9 0.0 9.9", totals(sell));

        setCount(sell, "5");
        assertEquals(asList("Cheesecake - 5 + 9.9 49.5"), lines(sell));
        assertEquals("49.5 0.0 49.5", totals(sell));
        // 3000000000 is above the int maximum of 2147483647, so it is refused with a toast and the
        // count stays 5.
        setCount(sell, "3000000000");
        assertEquals("The number is too big", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Cheesecake - 5 + 9.9 49.5"), lines(sell));

        tap(sell, "Lollipop");
        // A long press on minus removes the whole line at once, whatever its count.
        assertTrue(row(sell, 0).findViewById(R.id.order_item_minus_btn).performLongClick());
        Launch.idle();
        assertEquals(asList(LOLLIPOP), lines(sell));
        assertEquals("0.5 0.0 0.5", totals(sell));

        Launch.click(sell, R.id.shop_item_clear_btn);
        // Cancelling the clear dialog keeps the line.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(asList(LOLLIPOP), lines(sell));
        Launch.click(sell, R.id.shop_item_clear_btn);
        yes();
        assertEquals(asList(), lines(sell));
        assertEquals("0.0 0.0 0.0", totals(sell));

        tap(sell, "Lollipop");
        // Back with lines still in the order asks first, and only confirming finishes.
        sell.onBackPressed();
        Launch.idle();
        assertFalse(sell.isFinishing());
        yes();
        assertTrue(sell.isFinishing());
    }

    @Test
    public void discountsAsPercentOrAmountWithinTheirLimits() {
        Activity sell = sell();
        // an amount on an empty order leaves the next sale undiscounted
        Launch.click(sell, R.id.total_discount);
        enter("0");
        tap(sell, "Cheesecake");
        assertEquals("9.9 0.0 9.9", totals(sell));

        Launch.click(sell, R.id.btn_tool_bar_right_second);
        enter("150");
        // 150 is above 100% and is refused.
        assertEquals("Discount cannot be more than 100%", ShadowToast.getTextOfLatestToast());
        Launch.click(sell, R.id.btn_tool_bar_right_second);
        enter(".");
        // "." does not parse, and neither refusal changes the totals.
        assertEquals("Incorrect number", ShadowToast.getTextOfLatestToast());
        assertEquals("9.9 0.0 9.9", totals(sell));
        Launch.click(sell, R.id.btn_tool_bar_right_second);
        enter("10");
        tap(sell, "Cheesecake");
        // The 10% set before the second tap also covers it: 10% of 19.8 gives 1.98 and leaves
        // 17.82.
        assertEquals("19.8 1.98 17.82", totals(sell));
        assertEquals("10.0%", discountText(sell));

        Launch.click(sell, R.id.total_discount);
        enter("25");
        // An amount of 25 is above the sum of 19.8 and is refused.
        assertEquals("Discount cannot be bigger than the total sum", ShadowToast.getTextOfLatestToast());
        Launch.click(sell, R.id.total_discount);
        enter(".");
        assertEquals("Incorrect number", ShadowToast.getTextOfLatestToast());
        assertEquals("19.8 1.98 17.82", totals(sell));
        Launch.click(sell, R.id.total_discount);
        enter("9.9");
        assertEquals("19.8 9.9 9.9", totals(sell));
        // An amount of 9.9 on 19.8 shows in the toolbar as 50.0%.
        assertEquals("50.0%", discountText(sell));
        // kept as a percent of what is added later
        tap(sell, "Lollipop");
        // 50% of 20.3 splits it into 10.15 and 10.15.
        assertEquals("20.3 10.15 10.15", totals(sell));
    }

    @Test
    public void payingByCardAfterConfirmingStoresLinesPricesAndTotals() {
        Activity sell = sell();
        Launch.click(sell, R.id.shop_item_save_credit_btn);
        // Paying with no lines only toasts and opens no confirm dialog.
        assertEquals("Add items to the order first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        tap(sell, "Cheesecake");
        tap(sell, "Cheesecake");
        tap(sell, "Lollipop");
        Launch.click(sell, R.id.btn_tool_bar_right_second);
        enter("10");
        Launch.click(sell, R.id.shop_item_save_credit_btn);
        button(DialogInterface.BUTTON_NEGATIVE);
        // Declining the confirmation stores nothing.
        assertEquals(0, RealmDBHelper.getAllOrders().size());
        Launch.click(sell, R.id.shop_item_save_credit_btn);
        yes();
        assertEquals("Order saved (credit card)", ShadowToast.getTextOfLatestToast());
        assertEquals(asList(), lines(sell));
        assertEquals("0.0 0.0 0.0", totals(sell));
        // The percent resets to 0 after paying.
        assertEquals("0.0%", discountText(sell));

        List<Order> orders = storedOrders();
        assertEquals(1, orders.size());
        Order order = orders.get(0);
        assertEquals(1, order.getPaymentType());
        assertEquals(20.3, order.getTotalSum(), 1e-9);
        // 10% of 20.3 is 2.03, leaving 18.27.
        assertEquals(2.03, order.getDiscountSum(), 1e-9);
        assertEquals(18.27, order.getTotalSumWithDiscount(), 1e-9);
        // The date is the time of payment, within a minute.
        assertTrue(Math.abs(System.currentTimeMillis() - order.getDate()) < 60000);
        assertEquals(asList("Cheesecake x2 @9.9", "Lollipop x1 @0.5"), lines(order));
    }

    @Test
    public void scannedBarcodeAddsItsItemOrToasts() {
        Activity sell = sell();
        ShopItem carrot = RealmDBHelper.getShopItemById(4);
        carrot.setBarCode("4820000000017");
        RealmDBHelper.updateShopItem(carrot);

        scan(sell, Activity.RESULT_OK, "4820000000017");
        // Scanning the same code twice adds to one line, count 2, at 7.5 each.
        scan(sell, Activity.RESULT_OK, "4820000000017");
        assertEquals(asList("Carrot cake - 2 + 7.5 15.0"), lines(sell));
        assertEquals("15.0 0.0 15.0", totals(sell));
        scan(sell, Activity.RESULT_OK, "123");
        assertEquals("No item with this barcode", ShadowToast.getTextOfLatestToast());
        // A cancelled scan hands back no data and adds nothing.
        scan(sell, Activity.RESULT_CANCELED, null);
        assertEquals("Cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("Carrot cake - 2 + 7.5 15.0"), lines(sell));
    }

    @Test
    public void draggedItemsKeepTheirNewPositions() {
        Activity sell = sell();
        // onItemMove(0, 2) moves the first tile to third place, behind Cheesecake and Honey cake.
        adapter(sell, 0).onItemMove(0, 2);
        Launch.idle();
        List<String> cakes = asList("Cheesecake", "Honey cake", "Chocolate cake", "Carrot cake", "Red velvet cake");
        assertEquals(cakes, Launch.texts(grid(sell, 0)));
        tap(sell, "Chocolate cake");
        // The moved tile still adds its own item, not the one now in its old place.
        assertEquals(asList("Chocolate cake - 1 + 12.5 12.5"), lines(sell));
        // Right after the move the stored order is unchanged. After a tab switch it matches the
        // screen.
        assertEquals("Chocolate cake", RealmDBHelper.getShopItemsByShowCase("Cakes").get(0).getName());
        tab(sell, 1);
        assertEquals(cakes, names("Cakes"));

        // Moves Candies' last tile to the front, then pauses the screen. Reopening the store shows
        // the new order was kept.
        adapter(sell, 1).onItemMove(4, 0);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(sell);
        RealmDBHelper.init(RuntimeEnvironment.getApplication(), false);
        assertEquals(cakes, names("Cakes"));
        assertEquals(asList("Licorice stick", "Lollipop", "Caramel toffee", "Gummy bears", "Marshmallows"), names("Candies"));
    }

    private static Activity sell() {
        Activity main = Launch.firstAdmin(R.id.btn_demo, "boss", "1234");
        Launch.click(main, R.id.sell_btn);
        return Launch.next(main);
    }

    /**
     * The item grid inside the pager child at the given index.
     */
    private static RecyclerView grid(Activity sell, int page) {
        ViewGroup pager = sell.findViewById(R.id.sell_vp);
        return pager.getChildAt(page).findViewById(R.id.show_case_rv);
    }

    private static ShopItemsRecyclerAdapter adapter(Activity sell, int page) {
        return (ShopItemsRecyclerAdapter) grid(sell, page).getAdapter();
    }

    /**
     * Matches by the label's text whatever its visibility, so a hidden item's tile is still found.
     */
    private static View tile(Activity sell, String name) {
        ViewGroup pager = sell.findViewById(R.id.sell_vp);
        for (int p = 0; p < pager.getChildCount(); p++) {
            RecyclerView rv = grid(sell, p);
            for (int i = 0; i < rv.getChildCount(); i++) {
                TextView label = rv.getChildAt(i).findViewById(R.id.item_name_txt);
                if (label.getText().toString().equals(name)) {
                    return rv.getChildAt(i);
                }
            }
        }
        // Throws rather than returning null, so a missing tile fails with its name.
        throw new AssertionError("no tile " + name);
    }

    private static void tap(Activity sell, String name) {
        tile(sell, name).performClick();
        Launch.idle();
    }

    private static void tab(Activity sell, int index) {
        ((ViewGroup) sell.findViewById(R.id.navigation_bar)).getChildAt(index).performClick();
        Launch.idle();
    }

    private static View row(Activity sell, int index) {
        return ((RecyclerView) sell.findViewById(R.id.order_items_lv)).getChildAt(index);
    }

    private static void rowClick(Activity sell, int index, int id) {
        Launch.click(row(sell, index), id);
    }

    /** The order lines as shown: name, −, count, +, price, line sum. */
    private static List<String> lines(Activity sell) {
        RecyclerView rv = sell.findViewById(R.id.order_items_lv);
        // Every line must be laid out as a child, else a long order would be read short.
        assertEquals(rv.getAdapter().getItemCount(), rv.getChildCount());
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            lines.add(String.join(" ", Launch.texts(rv.getChildAt(i))));
        }
        return lines;
    }

    private static List<String> lines(Order order) {
        List<String> lines = new ArrayList<>();
        for (OrderItem item : order.getOrderItems()) {
            lines.add(item.getItem().getName() + " x" + item.getCount() + " @" + item.getPrice());
        }
        return lines;
    }

    private static String totals(Activity sell) {
        return text(sell, R.id.total_sum) + " " + text(sell, R.id.total_discount) + " " + text(sell, R.id.total_sum_with_discount);
    }

    private static String discountText(Activity sell) {
        return text(sell, R.id.toolbar_discount_text);
    }

    private static String text(Activity sell, int id) {
        return ((TextView) sell.findViewById(id)).getText().toString();
    }

    /** The orders as read back from the store's file. */
    private static List<Order> storedOrders() {
        RealmDBHelper.init(RuntimeEnvironment.getApplication(), false);
        return new ArrayList<>(RealmDBHelper.getAllOrders());
    }

    private static List<String> names(String showCase) {
        List<String> names = new ArrayList<>();
        for (ShopItem item : RealmDBHelper.getShopItemsByShowCase(showCase)) {
            names.add(item.getName());
        }
        return names;
    }

    private static void setCount(Activity sell, String count) {
        rowClick(sell, 0, R.id.order_item_count_txt);
        // The count dialog is the support-library AlertDialog, so it is taken as the latest dialog
        // and its EditText is found by walking its views.
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        edit(dialog.getWindow().getDecorView()).setText(count);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }

    /**
     * Depth-first search for the first EditText under the view; null when there is none.
     */
    private static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the discount dialog and confirms it. */
    private static void enter(String value) {
        ((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(value);
        yes();
    }

    private static void yes() {
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static void button(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog must still be showing, so a button press on a dismissed dialog fails here.
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        Launch.idle();
    }

    /** Starts the scanner from the toolbar and hands its result back as zxing's scanner does. */
    private static void scan(Activity sell, int resultCode, String contents) {
        // The scan button is the toolbar's right button.
        Launch.click(sell.findViewById(R.id.toolbar), R.id.btn_tool_bar_right);
        ShadowActivity.IntentForResult started = shadowOf(sell).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, started.requestCode);
        // Without contents no intent is returned, as with a cancelled scan. Otherwise the code
        // goes in the SCAN_RESULT extra that zxing's result parsing reads.
        Intent data = contents == null ? null : new Intent().putExtra("SCAN_RESULT", contents);
        shadowOf(sell).receiveResult(started.intent, resultCode, data);
        Launch.idle();
    }
}
