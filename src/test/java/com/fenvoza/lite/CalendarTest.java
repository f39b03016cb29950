/*
 * Robolectric tests of the orders calendar. They cover listing a day's orders newest first with
 * their sums and payment icons, opening an order into its lines, switching days, and deleting one
 * order or a whole day as admin. They also check that a plain user cannot delete and that
 * RealmDBHelper.getOrdersByDate bounds a day from midnight to midnight. Orders come from the sell
 * screen or are stored directly through Launch.
 */
package com.fenvoza.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.utils.RealmDBHelper;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/** The calendar of orders and the day window it lists by. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class CalendarTest {

    @Test
    public void listsTheDayNewestFirstAndAdminDeletes() throws Exception {
        Activity main = Launch.firstAdmin(R.id.btn_demo, "boss", "1234");
        Launch.click(main, R.id.sell_btn);
        Activity sell = Launch.next(main);
        Launch.pay(sell, R.id.shop_item_save_cash_btn, 0);
        // Gives the second sale a later timestamp, so its place at the top of the newest-first
        // list is certain.
        Thread.sleep(5);
        Launch.pay(sell, R.id.shop_item_save_credit_btn, 1, 1);
        // Noon of the previous day: that day's start plus 12 × 3,600,000 ms, which the list later
        // shows as 12:00.
        long yesterday = Launch.dayStart(-1) + 12 * 3_600_000L;
        Launch.storeOrder(3, yesterday, 0, 0, 6, 0.5, 4);
        sell.finish();
        Launch.click(main, R.id.calendar_btn);
        Activity cal = Launch.next(main);
        ExpandableListView list = cal.findViewById(R.id.calendar_lv);

        // Only today's two sales are listed; yesterday's stored order falls outside the day
        // window.
        assertEquals(2, list.getChildCount());
        // The card sale, number 2, comes first; numberAndSum drops the time, which depends on when
        // the test runs.
        assertEquals(Arrays.asList("No.", "2", "19.8"), numberAndSum(list.getChildAt(0)));
        assertEquals(Arrays.asList("No.", "1", "12.5"), numberAndSum(list.getChildAt(1)));
        // The sale paid with the credit button shows the card icon, and the cash sale shows the
        // cash icon.
        assertEquals(R.drawable.ic_credit_card, icon(list.getChildAt(0)));
        assertEquals(R.drawable.ic_cash, icon(list.getChildAt(1)));
        list.performItemClick(list.getChildAt(0), 0, 0);
        Launch.idle();
        // The opened order's line sits at index 1: 2 × 9.9 gives the sum 19.8.
        assertEquals(Arrays.asList("Cheesecake", "2", "9.9", "19.8"), Launch.texts(list.getChildAt(1)));

        Launch.selectDate(cal, yesterday);
        assertEquals(1, list.getChildCount());
        // The other day shows only the stored order, at the fixed noon time.
        assertEquals(Arrays.asList("No.", "1", "12:00", "2.0"), Launch.texts(list.getChildAt(0)));
        assertEquals(R.drawable.ic_cash, icon(list.getChildAt(0)));

        Launch.selectDate(cal, System.currentTimeMillis());
        // Deletes the newest sale in row 0; after confirmation only sale number 1 remains.
        Launch.click(list.getChildAt(0), R.id.delete_order_btn);
        confirm();
        assertEquals(1, list.getChildCount());
        assertEquals(Arrays.asList("No.", "1", "12.5"), numberAndSum(list.getChildAt(0)));

        // The toolbar button clears the shown day; the database check shows that yesterday's order
        // survives.
        Launch.click(cal, R.id.btn_tool_bar_right);
        confirm();
        assertEquals(0, list.getChildCount());
        assertEquals(1, RealmDBHelper.getAllOrders().size());
        assertEquals(yesterday, RealmDBHelper.getAllOrders().get(0).getDate());
    }

    @Test
    public void plainUserCannotDelete() throws Exception {
        Activity main = Launch.firstAdmin(R.id.btn_demo, "boss", "1234");
        User user = new User();
        user.setLogin("ann");
        user.setPassword("42");
        // A plain user, not an admin.
        user.setTypeOfAccess(1);
        RealmDBHelper.addUser(user);
        Launch.storeOrder(1, System.currentTimeMillis(), 0, 0, 6, 0.5, 1);
        Launch.click(main, R.id.btn_change_user);
        Activity select = Launch.next(main);
        ((RecyclerView) select.findViewById(R.id.user_view)).scrollToPosition(1);
        Launch.idle();
        Activity home = Launch.logIn(select, "42");
        assertEquals("ann", CandyBusinessApp.getCurrentUser().getLogin());
        Launch.click(home, R.id.calendar_btn);
        Activity cal = Launch.next(home);
        ExpandableListView list = cal.findViewById(R.id.calendar_lv);

        // The plain user gets no delete button on an order.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.delete_order_btn).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        Launch.click(cal, R.id.btn_tool_bar_right);
        // The same latest dialog means the toolbar click opened no confirmation, and the order
        // count shows that nothing was deleted.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(1, RealmDBHelper.getAllOrders().size());
    }

    /** An order belongs to the day from 00:00:00.000 to 23:59:59.999, whatever time the day is asked with. */
    @Test
    public void dayRunsFromMidnightToMidnight() {
        Launch.click(Launch.launcher(), R.id.btn_empty);
        // Local midnight that starts the test day.
        long day = new GregorianCalendar(2024, Calendar.JUNE, 12).getTimeInMillis();
        // One ms before, exactly at, and 999 ms after midnight, then the day's last millisecond
        // and the next midnight.
        long[] dates = {day - 1, day, day + 999, day + 86_399_999L, day + 86_400_000L};
        for (int i = 0; i < dates.length; i++) {
            Launch.storeOrder(i + 1, dates[i], 0, 0);
        }
        // Asking at 15:00:00.678 finds ids 2 to 4, newest first.
        assertEquals(Arrays.asList(4, 3, 2), ids(day + 15 * 3_600_000L + 678));
        // Asking one ms before midnight finds only order 1, on the previous day.
        assertEquals(Arrays.asList(1), ids(day - 1));
        // Asking 999 ms into the next day finds only order 5.
        assertEquals(Arrays.asList(5), ids(day + 86_400_999L));
    }

    private static List<Integer> ids(long date) {
        List<Integer> ids = new ArrayList<>();
        for (Order order : RealmDBHelper.getOrdersByDate(date)) {
            ids.add(order.getId());
        }
        return ids;
    }

    /**
     * Index 2 holds the order's time, which the callers drop.
     */
    private static List<String> numberAndSum(View row) {
        List<String> texts = Launch.texts(row);
        texts.remove(2);
        return texts;
    }

    private static int icon(View row) {
        // Reads back, through the Robolectric shadow, the resource id that the drawable was
        // created from.
        return shadowOf(((ImageView) row.findViewById(R.id.payment_type_img)).getDrawable()).getCreatedFromResId();
    }

    private static void confirm() {
        // Confirms the latest alert, then idles so its work runs before the asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launch.idle();
    }
}
