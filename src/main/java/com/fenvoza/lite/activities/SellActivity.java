/*
 * Runs a sales screen. Items from showcase pages or found by a scanned barcode are gathered into
 * an order list. After each change the totals and a percentage discount are worked out again, and
 * the order is stored with a cash or card payment type. onCreate binds the views and starts
 * measuring the pager; when the size arrives a ContinueEvent is posted, and its handler builds the
 * adapter, tab bar and toolbar, so those members stay unset until then. The running total, the
 * discount percent and the sums derived from them are fields shared by every edit method, and each
 * of those methods calls reCalcDiscountPercent to refresh the three sum views.
 */
package com.fenvoza.lite.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoza.lite.R;
import com.fenvoza.lite.adapters.SellOrderAdapter;
import com.fenvoza.lite.adapters.SellPagerAdapter;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.events.ContinueEvent;
import com.fenvoza.lite.events.ReorderEvent;
import com.fenvoza.lite.utils.CandyBusinessHelper;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.views.ToolBar;
import com.fenvoza.lite.views.custom.CustomViewPager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.cyvaria.tools.ResHelper;
import com.cyvaria.tools.ViewSizeHelper;

import devlight.io.library.ntb.NavigationTabBar;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the cash, card, clear and discount-total views, which setUI
 * registers; onClick tells them apart by view id.
 */
public class SellActivity extends CandyBusinessActivity implements View.OnClickListener {

    /**
     * Resolved once when the class loads and used as the colour of every tab model built in
     * initNavigationBar.
     */
    private static final int MAIN_BLUE = ResHelper.getColor(R.color.main_blue);
    //data
    private final List<OrderItem> mOrderItems = new LinkedList<>();
    /**
     * Gives one tab per showcase, and its size is also used as the pager's offscreen page limit.
     */
    private final RealmResults<ShowCase> mShowCases = RealmDBHelper.getShowCases();
    /**
     * The amount taken off, always derived in reCalcDiscountPercent from totalSum and the percent
     * passed in.
     */
    private double discountSum;
    //adapter
    private SellOrderAdapter mSellOrderAdapter;
    /**
     * The last fixed amount entered in the discount-total dialog; it is only used there to derive
     * discountPercent.
     */
    private double discountPrice;
    /**
     * totalSum minus discountSum, refreshed together with discountSum and saved with the order.
     */
    private double totalSumWithDiscount;
    //ui
    public CustomViewPager mViewPager;
    private RecyclerView mOrderItemsRv;
    private NavigationTabBar mNavigationTabBar;
    private View mSaveCashBtn, mSaveCardBtn, mClearBtn;
    private TextView mTotalSum, mTotalSumWithDiscount;
    /**
     * The undiscounted sum of price times count over the order, kept up to date step by step by
     * the edit methods rather than recomputed from the list.
     */
    private double totalSum;
    /**
     * The one stored form of the discount: both dialogs turn their input into this percent, so it
     * is applied again to the new total after every later edit.
     */
    private double discountPercent;
    private ToolBar mToolBar;
    private EditText mDiscountSum;
    private InterstitialAd mInterstitialAd;
    /**
     * Static, so it is shared by all instances; it is set from the second (height) value that
     * ViewSizeHelper reports for the pager, and is read through getmWidth.
     */
    public static int mWidth;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell);

        // A banner ad is requested on each create.
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // initUI must run first, because measureViewPager passes mViewPager to the size helper and
        // that field is only bound there.
        initUI();
        measureViewPager();

        // The interstitial is loaded here so that it may be ready by onDestroy, which shows it
        // only if loading has finished.
        mInterstitialAd = new InterstitialAd(CandyBusinessApp.getAppContext());
        mInterstitialAd.setAdUnitId(getString(R.string.title_ad));

        AdRequest adRequestInterstitial = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequestInterstitial);
    }

    private void measureViewPager() {
        // The progress dialog stays up until the ContinueEvent handler hides it, after the size
        // has been reported.
        showProgressDialog();
        ViewSizeHelper.requestViewSize(mViewPager, new ViewSizeHelper.IViewSize() {
            @Override
            public void onGotViewSize(int width, int height) {
                mWidth = height;
                // Instead of continuing directly inside the callback, the rest of the setup runs
                // in onEvent when this event is delivered.
                EventBus.getDefault().post(new ContinueEvent());
            }
        });
    }

    @Subscribe
    public void onEvent(ContinueEvent continueEvent) {
        hideProgressDialog();
        setUI();
        initNavigationBar();
        initToolBar();
    }

    @Override
    protected void onPause() {
        // The same ReorderEvent is posted when a tab switch starts; here it is sent before the
        // activity's own pause handling.
        EventBus.getDefault().post(new ReorderEvent());
        super.onPause();
    }

    private void initToolBar() {
        mToolBar = (ToolBar) findViewById(R.id.toolbar);
        mToolBar.initDefault(this, R.string.title_sell);
        mToolBar.showDiscount();
        mToolBar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //scan barcode
                IntentIntegrator scanIntegrator = new IntentIntegrator(SellActivity.this);
                // Any barcode format is accepted, camera 0 is used with no beep, and the scan
                // result comes back through onActivityResult.
                scanIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                scanIntegrator.setPrompt(ResHelper.getString(R.string.title_scan_bar_code));
                scanIntegrator.setCameraId(0);
                scanIntegrator.setBeepEnabled(false);
                scanIntegrator.setBarcodeImageEnabled(true);
                scanIntegrator.initiateScan();
            }
        }, R.drawable.ic_barcode_scan_grey600_18dp, false);
        mToolBar.setRightSecondButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final EditText edtText = new EditText(SellActivity.this);
                edtText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // With no sign and a decimal point allowed, a minus cannot be typed, so the
                // percent entered here cannot go below zero.
                edtText.setKeyListener(DigitsKeyListener.getInstance(false, true));
                edtText.setLines(1);
                AlertDialog.Builder updateDialog = new AlertDialog.Builder(SellActivity.this);
                updateDialog.setTitle(R.string.title_discount);
                updateDialog.setMessage(R.string.title_discount_dialog_title);
                updateDialog.setView(edtText);
                updateDialog.setNegativeButton(R.string.title_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                updateDialog.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!TextUtils.isEmpty(edtText.getText().toString())) {
                            // Only an empty field is skipped. Values up to 100 are taken as the
                            // percent itself; text that is no number, such as ".", is refused.
                            try {
                                // Example: 12.5 passes the check; with a total of 80 the discount
                                // becomes 10 and the total with discount 70.
                                if (Double.parseDouble(edtText.getText().toString()) > 100) {
                                    Toast.makeText(SellActivity.this, R.string.title_can_not_be_more_then_100, Toast.LENGTH_SHORT).show();
                                } else {
                                    discountPercent = Double.parseDouble(edtText.getText().toString());
                                    reCalcDiscountPercent(discountPercent);
                                    // The toolbar shows the percent rounded by the helper, while
                                    // the exact value stays in discountPercent.
                                    mToolBar.setDiscountText(CandyBusinessHelper.roundToSting(discountPercent));
                                }
                            } catch (NumberFormatException e) {
                                Toast.makeText(SellActivity.this, R.string.title_incorrect_number, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                updateDialog.show();
            }
        }, R.drawable.ic_discount, false);
    }

    private void initUI() {
        // Only looks up views; no listeners or adapters are attached until setUI runs after the
        // measurement event.
        mViewPager = (CustomViewPager) findViewById(R.id.sell_vp);
        mOrderItemsRv = (RecyclerView) findViewById(R.id.order_items_lv);
        mNavigationTabBar = (NavigationTabBar) findViewById(R.id.navigation_bar);
        mSaveCashBtn = findViewById(R.id.shop_item_save_cash_btn);
        mSaveCardBtn = findViewById(R.id.shop_item_save_credit_btn);
        mClearBtn = findViewById(R.id.shop_item_clear_btn);
        mTotalSum = (TextView) findViewById(R.id.total_sum);
        mDiscountSum = (EditText) findViewById(R.id.total_discount);
        mTotalSumWithDiscount = (TextView) findViewById(R.id.total_sum_with_discount);
    }

    private void setUI() {
        // The adapter gets mOrderItems, which this class then changes in place, always followed by
        // a matching notify call on this adapter.
        mSellOrderAdapter = new SellOrderAdapter(mOrderItems, this);
        mOrderItemsRv.setLayoutManager(new LinearLayoutManager(this));
        mOrderItemsRv.setAdapter(mSellOrderAdapter);
        mSaveCashBtn.setOnClickListener(this);
        mSaveCardBtn.setOnClickListener(this);
        // Tapping the discount total opens the fixed-amount dialog handled in onClick, as another
        // way to enter the discount percent.
        mDiscountSum.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The interstitial is shown on leaving only if its load has completed; otherwise nothing
        // is shown.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onDestroy();
    }

    private void initNavigationBar() {
        SellPagerAdapter sellPagerAdapter = new SellPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(sellPagerAdapter);
        // With the limit equal to the number of showcases, every showcase page stays alive off
        // screen instead of being destroyed.
        mViewPager.setOffscreenPageLimit(mShowCases.size());
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        for (ShowCase showCase : mShowCases) {
            NavigationTabBar.Model model =
                    new NavigationTabBar.Model.Builder(ResHelper.getDrawable(R.drawable.ic_showcase), MAIN_BLUE)
                            .title(showCase.getTitle())
                            .build();
            models.add(model);
        }
        // The pager is attached with index 0 as the first selection, then one model per showcase
        // is supplied, in query order.
        mNavigationTabBar.setViewPager(mViewPager, 0);
        mNavigationTabBar.setModels(models);
        mNavigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int index) {
                // Toolbar buttons are disabled from the start of a tab switch until
                // onEndTabSelected enables them again, and a ReorderEvent is posted at the start.
                mToolBar.enableButtons(false);
                EventBus.getDefault().post(new ReorderEvent());
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int index) {
                mToolBar.enableButtons(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_item_clear_btn:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle(R.string.title_clear);
                alertDialog.setMessage(R.string.title_are_you_sure_to_clear);
                alertDialog.setNegativeButton(ResHelper.getString(R.string.title_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialog.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clear();
                    }
                });
                alertDialog.show();
                break;
            case R.id.shop_item_save_cash_btn:
                // An empty order is refused before the confirmation dialog is shown; the card
                // branch below has the same check.
                if (mOrderItems.size() == 0) {
                    Toast.makeText(SellActivity.this, R.string.title_add_items, Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder alertDialogCash = new AlertDialog.Builder(this);
                alertDialogCash.setTitle(R.string.title_payment);
                alertDialogCash.setMessage(R.string.title_are_you_sure_to_pay_with_cash);
                alertDialogCash.setNegativeButton(ResHelper.getString(R.string.title_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialogCash.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Payment type 0 stands for cash here and 1 for card below; saveOrder uses
                        // the same value to choose its toast.
                        saveOrder(0);
                    }
                });
                alertDialogCash.show();
                break;
            case R.id.shop_item_save_credit_btn:
                if (mOrderItems.size() == 0) {
                    Toast.makeText(SellActivity.this, R.string.title_add_items, Toast.LENGTH_SHORT).show();
                    return;
                }
                AlertDialog.Builder alertDialogCard = new AlertDialog.Builder(this);
                alertDialogCard.setTitle(R.string.title_payment);
                alertDialogCard.setMessage(R.string.title_are_you_sure_to_pay_with_card);
                alertDialogCard.setNegativeButton(ResHelper.getString(R.string.title_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                alertDialogCard.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveOrder(1);
                    }
                });
                alertDialogCard.show();
                break;
            case R.id.total_discount:
                final EditText editText = new EditText(this);
                editText.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                editText.setKeyListener(DigitsKeyListener.getInstance(false, true));
                editText.setLines(1);
                AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
                updateDialog.setTitle(R.string.title_discount);
                updateDialog.setMessage(R.string.title_discount_dialog_title);
                updateDialog.setView(editText);
                updateDialog.setNegativeButton(ResHelper.getString(R.string.title_no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                updateDialog.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (!TextUtils.isEmpty(editText.getText().toString())) {
                            // The entered amount may not be larger than the current total. An
                            // equal amount gives a 100% discount. Text that is no number is refused.
                            try {
                                // The amount is checked against the undiscounted totalSum, not the
                                // total with discount; for example, 250 is refused when the total
                                // is 200.
                                if (Double.parseDouble(editText.getText().toString()) > totalSum) {
                                    Toast.makeText(SellActivity.this,
                                            R.string.title_can_not_be_bigger_than_all_sum, Toast.LENGTH_SHORT).show();
                                } else {
                                    discountPrice = Double.parseDouble(editText.getText().toString());
                                    // A fixed amount is stored as a percent of the current total.
                                    // For example, 30 off 200 becomes 15%, so adding items later
                                    // scales the discount rather than keeping it at 30. An empty
                                    // order (total 0) keeps no discount.
                                    discountPercent = totalSum == 0 ? 0 : (discountPrice * 100) / totalSum;
                                    // The new percent replaces any earlier one rather than adding
                                    // to it, and the sums and views are then refreshed.
                                    reCalcDiscountPercent(discountPercent);
                                    mToolBar.setDiscountText(CandyBusinessHelper.roundToSting(discountPercent));
                                }
                            } catch (NumberFormatException e) {
                                Toast.makeText(SellActivity.this, R.string.title_incorrect_number, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                updateDialog.show();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Confirmation is asked only when the order has items; an empty order exits at once.
        if (mOrderItems.size() > 0) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(R.string.title_exit);
            alertDialog.setMessage(R.string.title_are_you_sure_to_exit);
            alertDialog.setNegativeButton(ResHelper.getString(R.string.title_no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            alertDialog.setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The qualified super call is needed inside the anonymous listener to reach
                    // the activity's own back handling.
                    SellActivity.super.onBackPressed();
                }
            });
            alertDialog.show();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Resets the order and the discount, then reCalcDiscountPercent works out both derived sums as
     * zero and refreshes the views. A full data-set refresh is used because the list was emptied
     * in one step.
     */
    private void clear() {
        mOrderItems.clear();
        totalSum = 0;
        discountPercent = 0;
        reCalcDiscountPercent(discountPercent);
        mToolBar.setDiscountText(CandyBusinessHelper.roundToSting(discountPercent));
        mSellOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Example: a total of 200 with 15 percent gives a discountSum of 30 and totalSumWithDiscount
     * of 170.
     */
    public void reCalcDiscountPercent(double percent) {
        discountSum = totalSum * (percent / 100);
        // discount sum as the given percent of the total
        totalSumWithDiscount = totalSum - discountSum;
        // total sum with discount
        updateTotalSum();
    }

    /**
     * add item to order
     *
     * @param item - item
     */
    public void addItemToOrder(ShopItem item) {
        // Rows are matched by item id, so adding the same item again raises its count instead of
        // making a second row. For example, price 2.5 at count 2 becomes count 3 and the total
        // rises by 2.5.
        for (int i = 0; i < mOrderItems.size(); i++) {
            if (mOrderItems.get(i).getItem().getId() == item.getId()) {
                //has in order - just increase count
                mOrderItems.get(i).setCount(mOrderItems.get(i).getCount() + 1);
                mSellOrderAdapter.notifyItemChanged(i);
                totalSum += item.getPrice();
                reCalcDiscountPercent(discountPercent);
                mOrderItemsRv.smoothScrollToPosition(i);
                return;
            }
        }
        //order recycler does not have such item
        OrderItem orderItem = new OrderItem();
        orderItem.setItem(item);
        orderItem.setCount(1);
        mOrderItems.add(orderItem);
        // The new row is always appended, so the insert is announced at the last index, and the
        // list then scrolls there.
        mSellOrderAdapter.notifyItemInserted(mOrderItems.size() - 1);
        totalSum += item.getPrice();
        reCalcDiscountPercent(discountPercent);
        mOrderItemsRv.smoothScrollToPosition(mOrderItems.size() - 1);
    }

    /**
     * set item count in order
     *
     * @param item  - item
     * @param count - count
     */
    public void setItemCount(ShopItem item, int count) {
        // The total changes by the difference between the new and old line amounts. For example,
        // price 3 going from count 2 to 5 subtracts 6 and adds 15, a net of plus 9. If no row
        // matches, nothing changes and no recalculation runs.
        for (int i = 0; i < mOrderItems.size(); i++) {
            if (mOrderItems.get(i).getItem().getId() == item.getId()) {
                totalSum = totalSum - (item.getPrice() * mOrderItems.get(i).getCount()) + (item.getPrice() * count);
                mOrderItems.get(i).setCount(count);
                mSellOrderAdapter.notifyItemChanged(i);
                reCalcDiscountPercent(discountPercent);
            }
        }
    }

    /**
     * removing item from order
     *
     * @param item - item
     */
    public void removeItemFromOrder(ShopItem item) {
        // Takes off one unit: the count goes down by one, and a row at count 1 is removed, with
        // the price subtracted from the total either way.
        for (int i = 0; i < mOrderItems.size(); i++) {
            OrderItem orderItem = mOrderItems.get(i);
            if (orderItem.getItem().getId() == item.getId()) {
                int count = orderItem.getCount();
                if (count > 1) {
                    count -= 1;
                    orderItem.setCount(count);
                    totalSum -= item.getPrice();
                    mSellOrderAdapter.notifyItemChanged(i);
                } else {
                    totalSum -= item.getPrice();
                    mOrderItems.remove(orderItem);
                    mSellOrderAdapter.notifyItemRemoved(i);
                }
            }
        }
        // When the last row is gone, clear also resets the discount percent to zero, so the next
        // order starts with no discount.
        if (mOrderItems.size() == 0) {
            clear();
        }
        reCalcDiscountPercent(discountPercent);
    }

    /**
     * removing item from order with its whole count
     *
     * @param item - item
     */
    public void removeAllItemFromOrder(ShopItem item) {
        // Removes the whole line and subtracts price times count; for example, price 4 at count 3
        // takes 12 off the total.
        for (int i = 0; i < mOrderItems.size(); i++) {
            OrderItem orderItem = mOrderItems.get(i);
            if (orderItem.getItem().getId() == item.getId()) {
                int count = orderItem.getCount();
                totalSum -= item.getPrice() * count;
                mOrderItems.remove(orderItem);
                reCalcDiscountPercent(discountPercent);
                mSellOrderAdapter.notifyItemRemoved(i);
            }
        }
        // As in removeItemFromOrder, emptying the order also drops the discount through clear.
        if (mOrderItems.size() == 0) {
            clear();
        }
        reCalcDiscountPercent(discountPercent);
    }

    public void updateTotalSum() {
        // setTotalSum writes the plain total into both views, and the line after next then
        // overwrites the discounted view, so this order is what leaves the discounted value shown.
        setTotalSum(CandyBusinessHelper.roundToSting(totalSum));
        mDiscountSum.setText(CandyBusinessHelper.roundToSting(discountSum));
        mTotalSumWithDiscount.setText(CandyBusinessHelper.roundToSting(totalSumWithDiscount));
    }

    /**
     * Called on its own, this shows the same text as both the total and the total with discount.
     */
    public void setTotalSum(String totalSum) {
        mTotalSum.setText(totalSum);
        mTotalSumWithDiscount.setText(totalSum);
    }

    /**
     * saving order to database with payment type
     *
     * @param paymentType - payment type
     */
    public void saveOrder(int paymentType) {
        // The totals are taken from the current fields, so they reflect the last recalculation.
        // The stored price is the rounded undiscounted total, and the id comes from the database
        // helper.
        Order order = new Order();
        order.setDate(System.currentTimeMillis());
        order.setPaymentType(paymentType);
        order.setTotalSum(totalSum);
        order.setDiscountSum(discountSum);
        order.setTotalSumWithDiscount(totalSumWithDiscount);
        order.setPrice(CandyBusinessHelper.round(totalSum));
        order.setId(RealmDBHelper.getIdForOrder());
        // all order items
        RealmList<OrderItem> items = new RealmList<>();
        for (int i = 0; i < mOrderItems.size(); i++) {
            OrderItem orderItem = mOrderItems.get(i);
            // Each line records the item's price at the time of sale before it is added to the
            // order's list.
            orderItem.setPrice(orderItem.getItem().getPrice());
            items.add(orderItem);
        }
        order.setOrderItems(items);
        RealmDBHelper.addOrder(order);
        // After the order is stored, clear empties the list and resets the discount for the next
        // sale.
        clear();
        Toast.makeText(SellActivity.this,
                (paymentType == 0 ? R.string.title_saved_cash : R.string.title_saved_card), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        // The scanner library returns null for a result that does not come from its scan request,
        // and such results go to the default handling.
        final IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (result != null) {
            // Null contents mean the scan was cancelled without reading a code.
            if (result.getContents() == null) {
                Toast.makeText(this, R.string.title_cancelled, Toast.LENGTH_LONG).show();
            } else {
                showProgressDialog();
                RealmDBHelper.performTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // The first ShopItem whose barCode equals the scanned text is added to the
                        // order; the progress dialog is hidden in both branches, and a toast
                        // reports a code with no match.
                        if (realm.where(ShopItem.class).equalTo("barCode", result.getContents()).findFirst() != null) {
                            addItemToOrder(realm.where(ShopItem.class).equalTo("barCode", result.getContents()).findFirst());
                            hideProgressDialog();
                        } else {
                            hideProgressDialog();
                            Toast.makeText(SellActivity.this, R.string.title_can_not_find_bar_code_number, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }


    /**
     * Returns the cached value. If it is still 0, a measurement is started and this call still
     * returns 0; the reported height is stored for later calls.
     */
    public int getmWidth() {
        if (mWidth == 0) {
            ViewSizeHelper.requestViewSize(mViewPager, new ViewSizeHelper.IViewSize() {
                @Override
                public void onGotViewSize(int width, int height) {
                    mWidth = height;
                }
            });

        }
        return mWidth;
    }

}
