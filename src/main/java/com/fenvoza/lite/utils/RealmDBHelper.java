/*
 * Static access layer over one Realm database of shop items, show cases, orders and users. init
 * must run before anything else: it sets the default configuration, built from a bundled asset on
 * first boot, and opens the instance kept for the main thread. Every query and write then gets its
 * instance from getRealmInstance, which reuses that main-thread instance and opens a fresh one on
 * any other thread; closeRealmInstance closes only the fresh ones. Writes wrap copyToRealmOrUpdate
 * in performTransaction, new shop items and show cases get max-plus-one ids, and reads return
 * Realm results or lists filtered in Java.
 */
package com.fenvoza.lite.utils;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.fenvoza.lite.R;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.data.User;
import com.cyvaria.tools.ResHelper;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RealmDBHelper {

    private static boolean adminExist;
    private static final String TAG = RealmDBHelper.class.getSimpleName() + "Tag";
    private static final String REALM_NAME = "FenvoZaLite.realm";
    private static final int SCHEMA_VERSION = 0;
    /**
     * Set by init and used for every instance opened later, so a query before init has no
     * configuration to open with.
     */
    private static RealmConfiguration sRealmConfiguration;
    /**
     * Cached main-thread instance; this class never closes it, so managed objects returned on the
     * main thread remain readable.
     */
    private static Realm sMainUIRealm;

    public static void init(@NonNull Context context, boolean isFirstBoot) {
        // Realm.init must run before any configuration is built. On first boot the bundled asset
        // file becomes the app's realm file; afterwards a schema mismatch deletes the realm file
        // instead of migrating it.
        Realm.init(context);
        if (isFirstBoot) {
            sRealmConfiguration = new RealmConfiguration
                    .Builder()
                    .name(REALM_NAME)
                    .assetFile("db/FenvoZaLite.realm")
                    .build();
        } else {
            sRealmConfiguration = new RealmConfiguration.Builder()
                    .name(REALM_NAME)
                    .schemaVersion(SCHEMA_VERSION)
                    .deleteRealmIfMigrationNeeded()
                    .build();
        }

        Realm.setDefaultConfiguration(sRealmConfiguration);
        sMainUIRealm = Realm.getDefaultInstance();
    }

    //if we run code from MainUI thread we take single instance for this realm
    //but if realm used not from MainUI thread need to create new instance every time
    private static Realm getRealmInstance() {
        Realm instance;
        // Realm instances are confined to the thread that opened them, so only main-thread callers
        // may share the cached one.
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            if (sMainUIRealm == null) {
                sMainUIRealm = Realm.getInstance(sRealmConfiguration);
            }
            instance = sMainUIRealm;
        } else {
            instance = Realm.getInstance(sRealmConfiguration);
        }

        return instance;
    }

    private static void closeRealmInstance(Realm realm) {
        // Worker-thread calls each opened their own instance and must close it here; the
        // main-thread one stays open for reuse.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            realm.close();
        }
    }

    /**
     * A null transaction is ignored. The write runs synchronously on the calling thread, and a
     * worker thread's instance is closed even when the transaction throws.
     */
    public static void performTransaction(Realm.Transaction transaction) {
        if (transaction == null) {
            return;
        }

        Realm realm = getRealmInstance();
        try {
            // executeTransaction commits on success and cancels the write before rethrowing when
            // the transaction throws.
            realm.executeTransaction(transaction);
        } finally {
            closeRealmInstance(realm);
        }
    }

    /**
     * Chooses the executeTransactionAsync overload that matches which listeners are non-null, so a
     * null listener is never passed; a null transaction is ignored.
     */
    public static void performTransactionAsync(Realm.Transaction transaction, @Nullable Realm.Transaction.OnSuccess onSuccessListener, @Nullable Realm.Transaction.OnError onErrorListener) {
        if (transaction == null) {
            return;
        }
        Realm realm = getRealmInstance();
        if (onSuccessListener == null && onErrorListener == null) {
            realm.executeTransactionAsync(transaction);
        } else if (onSuccessListener != null && onErrorListener == null) {
            realm.executeTransactionAsync(transaction, onSuccessListener);
        } else if (onSuccessListener == null && onErrorListener != null) {
            realm.executeTransactionAsync(transaction, onErrorListener);
        } else {
            realm.executeTransactionAsync(transaction, onSuccessListener, onErrorListener);
        }

        closeRealmInstance(realm);
    }

    public static void addShopItem(final ShopItem item) {
        performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Id 0 marks a new item: it gets the next free id and the position after the last
                // item in its show case, while a non-zero id is kept and copyToRealmOrUpdate
                // overwrites the stored item with that id.
                if (item.getId() == 0) {
                    item.setId(getIdForShopItem());
                    // Needs a show case set on the item, since its id chooses which items to scan.
                    item.setPosition(getLastPositionForItemByShowCase(item.getShowCase()));
                }

                realm.copyToRealmOrUpdate(item);
            }
        });
    }

    public static void updateShopItem(final ShopItem item) {
        performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(item);
            }
        });
    }

    /**
     * The position after the highest one in the show case. An empty show case gives 0.
     */
    private static int getLastPositionForItemByShowCase(ShowCase sc) {
        int position = 0;
        List<ShopItem> items = RealmDBHelper.getShopItemsByShowCase(sc.getId());
        for (ShopItem item : items) {
            // Positions 0, 1 and 4 give 5, not 3: the new item goes after the highest position,
            // not into a gap.
            position = Math.max(position, item.getPosition() + 1);
        }

        return position;
    }

    /**
     * Filters all items in Java by show case id, keeping the name order of getShopItemsAll; every
     * item must have a show case.
     */
    public static List<ShopItem> getShopItemsByShowCase(int id) {
        RealmResults<ShopItem> allShopItems = getShopItemsAll();
        List<ShopItem> items = new ArrayList<>();
        for (int i = 0; i < allShopItems.size(); i++) {
            if (allShopItems.get(i).getShowCase().getId() == id) {
                items.add(allShopItems.get(i));
            }
        }
        return items;
    }

    /**
     * Matches show cases by title in Java over all items sorted by position; the new RealmList is
     * unmanaged and just collects the matching managed items in that order.
     */
    public static RealmList<ShopItem> getShopItemsByShowCase(String showCaseTitle) {
        RealmList<ShopItem> shopItems = new RealmList<>();

        Realm realm = getRealmInstance();
        RealmResults<ShopItem> allShopItems = realm.where(ShopItem.class).findAll();
        // sort returns a new result rather than reordering in place, hence the reassignment.
        allShopItems = allShopItems.sort("position", Sort.ASCENDING);

        for (ShopItem item : allShopItems) {
            if (item.getShowCase().getTitle().equals(showCaseTitle)) {
                shopItems.add(item);
            }
        }

        return shopItems;
    }

    public static RealmResults<ShopItem> getShopItemsAll() {
        Realm realm = getRealmInstance();
        // Sorted by name, ascending; both show-case filters and the capacity checks build on this
        // list.
        RealmResults<ShopItem> items = realm.where(ShopItem.class).sort("name", Sort.ASCENDING).findAll();
        return items;
    }

    //we return int id from max id + 1
    private static int getIdForShopItem() {
        Realm realm = getRealmInstance();
        // The existence test comes first because max over an empty table gives null, on which
        // intValue would throw; ids 1, 2 and 7 give 8.
        if (realm.where(ShopItem.class).findFirst() != null) {
            return realm.where(ShopItem.class).max("id").intValue() + 1;
        } else {
            return 1;
        }
    }

    public static int getIdForShowCase() {
        Realm realm = getRealmInstance();
        // Same max-plus-one rule as shop items, with 1 for an empty table.
        if (realm.where(ShowCase.class).findFirst() != null) {
            return realm.where(ShowCase.class).max("id").intValue() + 1;
        } else {
            return 1;
        }
    }

    public static void addOrder(final Order item) {
        performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(item);
            }
        });
    }

    /**
     * The window starts at local midnight of the given day and lasts a fixed 24 hours, ending 1 ms
     * before the next midnight, and results are newest first.
     */
    public static RealmResults<Order> getOrdersByDate(long date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(date));
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long dayFrom = calendar.getTimeInMillis();
        Log.d("dsd dayFrom", dayFrom + "");
        long dayLength = TimeUnit.DAYS.toMillis(1);
        // between includes both ends, hence the minus 1: from 00:00:00.000 the window runs from
        // dayFrom to dayFrom + 86,399,999 and excludes the next midnight.
        long finalDay = dayFrom + dayLength - 1;
        Log.d("dsd dayTo", finalDay + "");

        Realm realm = getRealmInstance();
        RealmResults<Order> orders = realm.where(Order.class).between("date", dayFrom, finalDay)
                .sort("date", Sort.DESCENDING)
                .findAll();

        return orders;
    }

    public static RealmResults<Order> getAllOrders() {
        Realm realm = getRealmInstance();
        RealmResults<Order> orders = realm.where(Order.class).findAll();
        return orders;
    }

    public static int getIdForOrder() {
        Realm realm = getRealmInstance();
        // Tests emptiness via the full result size rather than findFirst; an empty table again
        // gives 1.
        if (realm.where(Order.class).findAll().size() != 0) {
            return realm.where(Order.class).max("id").intValue() + 1;
        }
        return 1;
    }

    public static void addShowCase(final ShowCase showCase) {
        performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Only a show case with id 0 is treated as new and numbered; any other id
                // overwrites the stored record.
                if (showCase.getId() == 0) {
                    showCase.setId(getIdForShowCase());
                }
                realm.copyToRealmOrUpdate(showCase);
            }
        });
    }

    public static RealmResults<ShowCase> getAllShowCases() {
        Realm realm = getRealmInstance();
        RealmResults<ShowCase> showCases = realm.where(ShowCase.class).findAll();

        return showCases;
    }

    public static RealmResults<ShowCase> getShowCases() {
        Realm realm = getRealmInstance();
        // Leaves out hidden show cases, which getAllShowCases includes.
        RealmResults<ShowCase> showCases = realm.where(ShowCase.class).notEqualTo("isHide", true).findAll();
        return showCases;
    }

    public static ShowCase getShowCaseById(int id) {
        Realm realm = getRealmInstance();
        return realm.where(ShowCase.class).equalTo("id", id).findFirst();
    }

    public static ShowCase getShowCaseByName(String name) {
        Realm realm = getRealmInstance();
        return realm.where(ShowCase.class).equalTo("title", name).findFirst();
    }

    public static ShopItem getShopItemById(int id) {
        Realm realm = getRealmInstance();
        return realm.where(ShopItem.class).equalTo("id", id).findFirst();
    }

    public static void addUser(final User user) {
        performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(user);
            }
        });
    }

    public static RealmResults<User> getAllUsers() {
        Realm realm = getRealmInstance();
        RealmResults<User> users = realm.where(User.class).findAll();
        return users;
    }

    public static User getUserByLogin(String login) {
        Realm realm = getRealmInstance();
        // findFirst gives null when no user has this login.
        return realm.where(User.class).equalTo("login", login).findFirst();
    }

    public static ShopItem getShopItemByBarCode(String barCode) {
        Realm realm = getRealmInstance();
        return realm.where(ShopItem.class).equalTo("barCode", barCode).findFirst();
    }

    public static boolean isBarCodeNotUsing(String barCode) {
        // A null or empty bar code counts as unused, so items without one never clash with each
        // other.
        if (TextUtils.isEmpty(barCode)) {
            return true;
        }

        Realm realm = getRealmInstance();
        ShopItem shopItem = realm.where(ShopItem.class).equalTo("barCode", barCode).findFirst();

        if (shopItem == null) {//no item uses this bar code
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAdminExist() {
        for (User user : getAllUsers()) {
            // Compares each user's access type with the title_admin string resource and stops at
            // the first match.
            if (user.getTypeOfAccess().equals(ResHelper.getString(R.string.title_admin))) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserWithLoginExist(String login) {
        for (User user : getAllUsers()) {
            if (user.getLogin().equals(login)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when some show case holds fewer than 5 items or there are fewer than 4 show cases; 4
     * show cases of 5 items each give false, while 3 such give true.
     */
    public static boolean isFreeSpaceInShowCases() {
        boolean isFree = false;
        RealmResults<ShowCase> showCases = getAllShowCases();
        for (int i = 0; i < showCases.size(); i++) {
            if (getShopItemsByShowCase(showCases.get(i).getId()).size() < 5) {
                isFree = true;
                break;
            }
        }

        // Checked after the loop, so with fewer than 4 show cases the answer is true even if all
        // are full.
        if (showCases.size() < 4){
            isFree = true;
        }

        return isFree;
    }

    /**
     * Keeps each show case with fewer than 5 items, hidden ones included, since it reads
     * getAllShowCases.
     */
    public static List<ShowCase> getAllAvailableShowCases() {
        List<ShowCase> showCases = new ArrayList<>();
        RealmResults<ShowCase> showCasesDB = getAllShowCases();
        for (int i = 0; i < showCasesDB.size(); i++) {
            if (getShopItemsByShowCase(showCasesDB.get(i).getId()).size() < 5) {
                showCases.add(showCasesDB.get(i));
            }
        }

        return showCases;
    }
}
