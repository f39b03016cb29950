/*
 * Seeds the app's data from bundled assets. copyDataBaseFromAssets replaces the Realm file in the
 * files directory with the prepackaged one. copyAllImgFromAssets copies numbered photos to
 * external storage. read copies a spreadsheet there and imports its rows as ShopItem records,
 * creating a ShowCase the first time a category name appears, and setPosition then numbers the
 * items within each showcase. The photo paths that read builds point at the files
 * copyAllImgFromAssets writes, so both must use the same directory and id-based names.
 */
package com.fenvoza.lite;

import android.content.Context;
import android.content.res.AssetManager;

import com.crashlytics.android.Crashlytics;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.cyvaria.tools.FileUtils;

import io.realm.Realm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

/**
 * Copies bundled data from the "assets" directory and imports it into Realm
 */
public class CreateDb {

    /**
     * Used by read to find the external files directory for the workbook and photo paths; the
     * copyAsset call in read uses the application context instead.
     */
    private final Context context;

    public CreateDb(Context context) {
        this.context = context;
    }

    /**
     * An IOException here is printed and not rethrown, so callers get no signal that the copy did
     * not complete.
     */
    public static void copyDataBaseFromAssets(Context context) {

        File dataBaseFile = new File(context.getFilesDir(), "FenvoZaLite.realm");
        // if file already exists into the
        // files directory than remove it
        if (dataBaseFile.exists()) {
            // The old file is deleted first so that createNewFile below can succeed and the copy
            // starts from an empty file.
            FileUtils.deleteFiles(dataBaseFile);
        }
        // Parent directories must exist before createNewFile, which otherwise throws IOException.
        FileUtils.makeDirsForFile(dataBaseFile);
        try {
            // createNewFile returns false when the file already exists; after the deletion above,
            // that is treated as a failure.
            if (!dataBaseFile.createNewFile()) {
                throw new IOException("dataBaseFile.createNewFile() failed");
            }
            final InputStream inputStream = getAssetFileStream(context);

            FileUtils.streamToFile(inputStream, dataBaseFile);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the asset cannot be opened, after printing the exception.
     */
    private static InputStream getAssetFileStream(Context context) {
        final AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open("db/FenvoZaLite.realm");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return inputStream;
    }

     /**
      * Copies the workbook asset to external storage, then reads rows 0 to 19 of the first sheet.
      * The columns are 0 id, 1 name, 2 showcase name and 3 price. For example, the row "7 | Toffee
      * | Sweets | 2.5" becomes ShopItem 7 with photo path <externalFilesDir>/7.jpg and price 2.5.
      * An IOException from opening the workbook propagates to the caller.
      */
     public void read() throws IOException {
        copyAsset(CandyBusinessApp.getAppContext().getAssets(), "db/lite.xls",
                CandyBusinessApp.getAppContext().getExternalFilesDir(null) + "/lite.xls");
        final File inputWorkbook = new File(context.getExternalFilesDir(null) + "/" + "lite.xls");
        Workbook workbook;
        try {
            workbook = Workbook.getWorkbook(inputWorkbook);
            // Get the first sheet
           final Sheet sheet = workbook.getSheet(0);
            // Loop over the first 20 rows
            for (int j = 0; j < 20; j++) {
                final ShopItem shopItem = new ShopItem();
                try {

                    // A non-numeric id or price throws NumberFormatException, which is caught
                    // below; that row is not saved and the loop moves on to the next row.
                    int id = Integer.parseInt(sheet.getCell(0, j).getContents());
                    shopItem.setId(id);
                    shopItem.setPathToPhoto(context.getExternalFilesDir(null) + "/" + id + ".jpg");
                    shopItem.setName(sheet.getCell(1, j).getContents());
                    shopItem.setPrice(Double.parseDouble(sheet.getCell(3, j).getContents()));

                    final String showCaseName = sheet.getCell(2, j).getContents();
                    // Showcases are looked up by name, so rows that share a category reuse one
                    // ShowCase; the first row with a new name creates it with 4 columns.
                    if (RealmDBHelper.getShowCaseByName(showCaseName) != null) {
                      shopItem.setShowCase(RealmDBHelper.getShowCaseByName(showCaseName));
                    } else {
                        final ShowCase showcase = new ShowCase();
                        showcase.setId(RealmDBHelper.getIdForShowCase());
                        showcase.setTitle(showCaseName);
                        showcase.setColumns(4);

                        // The new showcase is committed before it is queried again below, so the
                        // item links to the stored copy.
                        RealmDBHelper.performTransaction(new Realm.Transaction() {
                            @Override
                            public void execute(Realm realm) {
                                realm.copyToRealmOrUpdate(showcase);
                            }
                        });

                        shopItem.setShowCase(RealmDBHelper.getShowCaseByName(showCaseName));
                    }

                  // copyToRealmOrUpdate overwrites an existing item with the same primary key, so
                  // running the import again updates items instead of adding new ones.
                  RealmDBHelper.performTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(shopItem);
                        }
                    });
                } catch (NumberFormatException e) {
                    e.printStackTrace();

                    Crashlytics.logException(e);
                }
            }
            // The workbook is closed only after all rows are processed.
            workbook.close();
        } catch (BiffException e) {
            e.printStackTrace();

            Crashlytics.logException(e);
        }
    }

    /**
     * Copies the stream into a file named "database" in 1024-byte chunks and closes both streams.
     * Returns the file, or null after logging an IOException.
     */
    private File createFileFromInputStream(InputStream inputStream) {

        try {
            File f = new File("database");
            OutputStream outputStream = new FileOutputStream(f);
            byte[] buffer = new byte[1024];
            int length = 0;

            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }

            outputStream.close();
            inputStream.close();

            return f;
        } catch (IOException e) {
//logging exception
            Crashlytics.logException(e);
        }

        return null;
    }

    /**
     * Copies 1.jpg through 20.jpg, which matches the ids that read expects. A failed copy is
     * logged inside copyAsset, and the loop continues.
     */
    public static void copyAllImgFromAssets(Context context) {
      for (int i = 1; i < 21; i++) {
            copyAsset(context.getAssets(),
                    "db/" + i + ".jpg",
                    context.getExternalFilesDir(null) + "/" + i + ".jpg");
      }
    }

    /**
     * Returns true on success and false after logging any exception. FileOutputStream overwrites
     * any existing content at toPath.
     */
    private static boolean copyAsset(AssetManager assetManager,
                                     String fromAssetPath, String toPath) {
        try {
            InputStream in = assetManager.open(fromAssetPath);
            new File(toPath).createNewFile();
            OutputStream out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            out.flush();
            out.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return false;
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; the caller closes both streams.
     */
    private static void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * In one transaction, walks every item for each showcase and numbers the matching items 0, 1,
     * 2 in the order getShopItemsAll returns them. For example, items A(s1), B(s2), C(s1) get A=0,
     * C=1 and B=0. Both queries run again on every loop iteration.
     */
    public static void setPosition() {
    RealmDBHelper.performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                for (int j = 0; j < RealmDBHelper.getAllShowCases().size(); j++) {
                    ShowCase sc = RealmDBHelper.getAllShowCases().get(j);
                    int position = 0;
                    for (int i = 0; i < RealmDBHelper.getShopItemsAll().size(); i++) {
                        ShopItem shopItem = RealmDBHelper.getShopItemsAll().get(i);
                        // Every item must have a showcase, as read assigns, or this comparison
                        // fails.
                        if (sc.getId() == (shopItem.getShowCase().getId())) {
                            shopItem.setPosition(position);
                            realm.copyToRealmOrUpdate(shopItem);
                            position++;
                        }
                    }
                }
            }
        });
    }

}
