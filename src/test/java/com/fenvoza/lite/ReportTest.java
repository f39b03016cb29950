/*
 * Checks the day report screen in a tablet landscape configuration. shop() makes two sales through
 * the sell screen, stores two more orders directly, one today and one yesterday, then opens the
 * report. rows() and totals() read the list and totals off the screen, and cells() reads a range
 * of an exported jxl sheet. The export test steps through the storage permission request and the
 * dialog that follows the grant.
 */
package com.fenvoza.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.fenvoza.lite.dialogs.BuyFullVersion;


import jxl.Sheet;
import jxl.Workbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The day report: merged rows, totals, and the exported workbook. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land")
public class ReportTest {

    /**
     * The one permission the export asks for, reused for the request check and both results.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void mergesItemsOfTheDayAndTotalsThem() throws Exception {
        Activity report = shop();
        // Rows for the same item at the same price merge and are sorted by name. Cheesecake at 9.9
        // sums 1 cash and 2 card taps, giving count 3 and 29.7. The stored Cheesecake at 9.0 stays
        // a row of its own, and Carrot cake's 2 at 7.5 give 15.0.
        assertEquals(Arrays.asList(Arrays.asList("Carrot cake", "2", "7.5", "15.0"),
                Arrays.asList("Cheesecake", "1", "9.0", "9.0"), Arrays.asList("Cheesecake", "3", "9.9", "29.7"),
                Arrays.asList("Chocolate cake", "1", "12.5", "12.5")), rows(report));
        // The order is sum, discount, after discount, cash, card. Sum: 15.0 + 9.0 + 29.7 + 12.5 =
        // 66.2, less order 10's 2.4 gives 63.8. Cash is 22.4 from the first sale plus 24.0 − 2.4
        // from order 10, which is 44.0. Card is 19.8.
        assertEquals(Arrays.asList("66.2", "2.4", "63.8", "44.0", "19.8"), totals(report));

        Launch.selectDate(report, Launch.dayStart(-1));
        // Yesterday holds only order 11: four at 0.5, paid by card with no discount, so 2.0 lands
        // in the card total.
        assertEquals(Arrays.asList(Arrays.asList("Lollipop", "4", "0.5", "2.0")), rows(report));
        assertEquals(Arrays.asList("2.0", "0.0", "2.0", "0.0", "2.0"), totals(report));
    }

    @Test
    public void exportsTheDayToATabletWorkbookAfterPermission() throws Exception {
        Activity report = shop();
        // The toolbar's right button asks for the storage permission with request code 101.
        Launch.click(report, R.id.btn_tool_bar_right);
        ShadowActivity.PermissionsRequest asked = shadowOf(report).getLastRequestedPermission();
        assertEquals(101, asked.requestCode);
        assertEquals(Arrays.asList(STORAGE), Arrays.asList(asked.requestedPermissions));
        Dialog before = ShadowDialog.getLatestDialog();
        report.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        // A denial opens no dialog, so the latest dialog is still the same object as before.
        assertSame(before, ShadowDialog.getLatestDialog());

        // Granted in the shadow application too, not only in the result delivered to the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Lower bound for the millisecond stamp in the file name.
        long from = System.currentTimeMillis();
        // left_btn of the export dialog writes exactly one workbook into FenvoZa_lite on external
        // storage.
        Launch.click(granted(report).getView(), R.id.left_btn);
        File[] files = new File(Environment.getExternalStorageDirectory(), "FenvoZa_lite").listFiles();
        assertEquals(1, files.length);
        String date = new SimpleDateFormat("dd_MM_yy").format(new Date());
        String name = files[0].getName();
        assertTrue(name, name.matches("Report from " + date + "_\\d+\\.xls"));
        // The stamp sits between the prefix and .xls. "Report from " is 12 characters, dd_MM_yy
        // adds 8 and the underscore 1, so the stamp starts at 21.
        long millis = Long.parseLong(name.substring(21, name.length() - 4));
        assertTrue(from <= millis && millis <= System.currentTimeMillis());
        Sheet sheet = Workbook.getWorkbook(files[0]).getSheet(0);
        assertEquals("Report", sheet.getName());
        // The header row holds the title, the app name, an empty cell and the date as dd_MM_yy.
        assertEquals(Arrays.asList("Report", "FenvoZa Lite", "", date), cells(sheet, 0, 0, 3));
        assertEquals(Arrays.asList("Name", "Quantity", "Price per item", "Sum"), cells(sheet, 1, 0, 3));
        assertEquals(Arrays.asList("Carrot cake", "2", "7.5", "15.0"), cells(sheet, 2, 0, 3));
        assertEquals(Arrays.asList("Cheesecake", "1", "9.0", "9.0"), cells(sheet, 3, 0, 3));
        // Expected as String.valueOf of the double product 9.9 * 3, while the screen row reads
        // 29.7.
        assertEquals(Arrays.asList("Cheesecake", "3", "9.9", String.valueOf(9.9 * 3)), cells(sheet, 4, 0, 3));
        assertEquals(Arrays.asList("Chocolate cake", "1", "12.5", "12.5"), cells(sheet, 5, 0, 3));
        // A header row, a column-title row and four item rows, then a blank row and five total
        // rows: 12 rows, indices 0 to 11.
        assertEquals(12, sheet.getRows());
        assertEquals(Arrays.asList("", ""), cells(sheet, 6, 3, 4));
        assertEquals(Arrays.asList("Sum", "66.2"), cells(sheet, 7, 3, 4));
        assertEquals(Arrays.asList("Discount", "2.4"), cells(sheet, 8, 3, 4));
        assertEquals(Arrays.asList("Sum with discount", "63.8"), cells(sheet, 9, 3, 4));
        // The sheet lists card before cash, the reverse of the screen's totals.
        assertEquals(Arrays.asList("Credit card", "19.8"), cells(sheet, 10, 3, 4));
        assertEquals(Arrays.asList("Cash", "44.0"), cells(sheet, 11, 3, 4));

        // A fresh grant opens the dialog again. right_btn shows BuyFullVersion under the tag Buy
        // and writes no second file.
        Launch.click(granted(report).getView(), R.id.right_btn);
        DialogFragment buy = (DialogFragment) ((FragmentActivity) report).getSupportFragmentManager().findFragmentByTag("Buy");
        assertTrue(buy instanceof BuyFullVersion && buy.getDialog().isShowing());
        assertEquals(1, files[0].getParentFile().listFiles().length);
    }

    /** Delivers the granted storage permission; returns the export dialog it opens. */
    private static MaterialDialog granted(Activity report) {
        // Request code 101 matches what the activity asked for.
        report.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        Launch.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Contents of columns from to to, inclusive, on one row. The blank cells checked here read as
     * empty strings.
     */
    private static List<String> cells(Sheet sheet, int row, int from, int to) {
        List<String> cells = new ArrayList<>();
        for (int col = from; col <= to; col++) {
            cells.add(sheet.getCell(col, row).getContents());
        }
        return cells;
    }

    /** Sells two orders (cash, card) and stores one more for today and one for yesterday; opens the report. */
    private static Activity shop() throws Exception {
        Activity main = Launch.firstAdmin(R.id.btn_demo, "boss", "1234");
        Launch.click(main, R.id.sell_btn);
        Activity sell = Launch.next(main);
        // Cash sale of the first show case's tiles 0 and 1, Chocolate cake 12.5 and Cheesecake
        // 9.9, totalling 22.4.
        Launch.pay(sell, R.id.shop_item_save_cash_btn, 0, 1);
        // Card sale of tile 1 twice, Cheesecake 9.9 × 2 = 19.8.
        Launch.pay(sell, R.id.shop_item_save_credit_btn, 1, 1);
        // Finishing the sell screen leaves home to open the report.
        sell.finish();
        // Order 10, cash, just after today's midnight with a discount of 2.4: item 2 at 9.0 × 1
        // and item 4 at 7.5 × 2, 24.0 before discount.
        Launch.storeOrder(10, Launch.dayStart(0) + 1, 0, 2.4, 2, 9.0, 1, 4, 7.5, 2);
        // Order 11, card, just after yesterday's midnight: item 6 at 0.5 × 4.
        Launch.storeOrder(11, Launch.dayStart(-1) + 1, 1, 0, 6, 0.5, 4);
        Launch.click(main, R.id.report_btn);
        return Launch.next(main);
    }

    private static List<List<String>> rows(Activity report) {
        // Each child of the list is one row, and its visible texts are name, quantity, price and
        // sum.
        ViewGroup list = report.findViewById(R.id.calendar_lv);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(Launch.texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static List<String> totals(Activity report) {
        List<String> texts = new ArrayList<>();
        for (int id : new int[]{R.id.report_sum_total, R.id.report_sum_discount, R.id.report_sum_total_with_discount,
                R.id.report_sum_cash, R.id.report_sum_card}) {
            texts.add(((TextView) report.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
