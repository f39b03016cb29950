/*
 * Checks the catalogue import done by CreateDb under Robolectric. Each test first picks the empty
 * version through Launch, so the store starts with no show cases. It then runs read() and inspects
 * the result through RealmDBHelper. The first test reads the catalogue the app carries and then
 * calls setPosition. The second writes a small workbook with jxl and points the import at it by
 * overriding getExternalFilesDir. The two private helpers flatten show cases and items into
 * strings, so a whole list compares in one assertion.
 */
package com.fenvoza.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.utils.RealmDBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreateDbTest {

    /** The empty version chosen from the first launch; the bundled catalogue imported and numbered. */
    @Test
    public void importsBundledCatalogueAndNumbersItems() throws Exception {
        Activity version = Launch.launcher();
        // The empty version stores no show cases or items, so every count asserted below comes
        // from the import alone.
        Launch.click(version, R.id.btn_empty);

        new CreateDb(version).read();
        // setPosition runs after read. The positions checked below run from 0 to 4 in alphabetical
        // order of name within each show case: Carrot cake 0, Cheesecake 1, Chocolate cake 2.
        CreateDb.setPosition();

        // Four show cases of 4 columns each, in the order getAllShowCases returns them.
        assertEquals("[Cakes 4, Candies 4, Pastries 4, Chocolate 4]", showCases());
        assertEquals(20, RealmDBHelper.getShopItemsAll().size());
        ShopItem cake = RealmDBHelper.getShopItemById(1);
        assertEquals("Chocolate cake", cake.getName());
        assertEquals(12.5, cake.getPrice(), 0);
        assertEquals("Cakes", cake.getShowCase().getTitle());
        // The photo path joins the context's external files folder with the item id and .jpg, so
        // item 1 maps to that folder's 1.jpg.
        assertEquals(version.getExternalFilesDir(null) + "/1.jpg", cake.getPathToPhoto());
        assertEquals("[Carrot cake 0, Cheesecake 1, Chocolate cake 2, Honey cake 3, Red velvet cake 4]",
                items(RealmDBHelper.getShowCaseByName("Cakes")));
        assertEquals("[Dark chocolate bar 0, Hot chocolate 1, Milk chocolate bar 2, Praline 3, Truffle box 4]",
                items(RealmDBHelper.getShowCaseByName("Chocolate")));
    }

    /**
     * A workbook of one's own, read through a context whose external files folder holds it: rows
     * whose id or price does not parse are skipped and make no show case; a title already stored
     * is reused as it is; a new title gets one 4-column show case for all its rows.
     */
    @Test
    public void skipsRowsThatDoNotParseAndReusesShowCasesByTitle() throws Exception {
        final Activity version = Launch.launcher();
        Launch.click(version, R.id.btn_empty);
        ShowCase cakes = new ShowCase();
        cakes.setTitle("Cakes");
        // Two columns, unlike the 4 that a new show case gets. This lets the later assertion tell
        // that the stored show case was reused rather than replaced.
        cakes.setColumns(2);
        RealmDBHelper.addShowCase(cakes);

        // A folder of the test's own, handed to CreateDb through the wrapper below.
        final File dir = new File(version.getFilesDir(), "own");
        dir.mkdirs();
        WritableWorkbook book = Workbook.createWorkbook(new File(dir, "lite.xls"));
        WritableSheet sheet = book.createSheet("items", 0);
        // Columns are id, name, show case title and price. The second row's id and the third row's
        // price do not parse, and both rows name Pies, so Pies must never be created.
        String[][] rows = {
                {"30", "Tart", "Cakes", "4.5"},
                {"x", "Bad id", "Pies", "1"},
                {"31", "Bad price", "Pies", "abc"},
                {"32", "Pie", "New", "2"},
                {"33", "Big pie", "New", "3"}};
        for (int r = 0; r < rows.length; r++) {
            for (int c = 0; c < 4; c++) {
                sheet.addCell(new Label(c, r, rows[r][c]));
            }
        }
        // A lone cell at index 19 makes the sheet 20 rows tall. Rows 5 to 18 stay blank, and the
        // assertions expect them to add nothing.
        sheet.addCell(new Label(0, 19, "end"));
        book.write();
        // Closing writes the workbook to disk before read() opens it.
        book.close();

        // Only getExternalFilesDir is overridden and every other call goes to the activity. The
        // import therefore finds lite.xls in dir and builds photo paths from dir.
        Context own = new ContextWrapper(version) {
            @Override
            public File getExternalFilesDir(String type) {
                return dir;
            }
        };
        new CreateDb(own).read();

        // Cakes keeps its 2 columns, Pies never appears, and the two New rows share one 4-column
        // show case.
        assertEquals("[Cakes 2, New 4]", showCases());
        assertEquals(3, RealmDBHelper.getShopItemsAll().size());
        // Id 31 parsed but its price did not, so no item is stored under it.
        assertNull(RealmDBHelper.getShopItemById(31));
        assertEquals("Cakes", RealmDBHelper.getShopItemById(30).getShowCase().getTitle());
        assertEquals(4.5, RealmDBHelper.getShopItemById(30).getPrice(), 0);
        assertEquals(RealmDBHelper.getShopItemById(32).getShowCase().getId(),
                RealmDBHelper.getShopItemById(33).getShowCase().getId());
        // Photo paths follow the wrapper's folder, not the activity's own.
        assertEquals(dir + "/32.jpg", RealmDBHelper.getShopItemById(32).getPathToPhoto());
    }

    /**
     * Title and column count of each stored show case, joined into one list string such as [Cakes
     * 2, New 4].
     */
    private static String showCases() {
        List<String> list = new ArrayList<>();
        for (ShowCase sc : RealmDBHelper.getAllShowCases()) {
            list.add(sc.getTitle() + " " + sc.getColumns());
        }
        return list.toString();
    }

    /**
     * Name and position of each item in the show case, in the order the helper returns them.
     */
    private static String items(ShowCase showCase) {
        List<String> list = new ArrayList<>();
        for (ShopItem item : RealmDBHelper.getShopItemsByShowCase(showCase.getId())) {
            list.add(item.getName() + " " + item.getPosition());
        }
        return list.toString();
    }
}
