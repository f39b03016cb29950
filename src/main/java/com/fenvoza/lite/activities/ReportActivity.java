/*
 * Daily sales report screen. Orders for one calendar day are loaded into mOrdersList, merged by
 * makeReport into one entry per order item with its summed count, sorted, and shown in the list.
 * updateTotalSum fills the cash, card, discount and total fields from the same orders. The
 * toolbar's export button first asks for storage permission; once it is granted, a dialog offers
 * writing the report to an .xls file on external storage or opening the full-version offer.
 * exportToExcel can also mark the file for a Dropbox upload that onResume carries out, and the
 * pending file survives recreation through the saved instance state.
 */
package com.fenvoza.lite.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.fenvoza.lite.R;
import com.fenvoza.lite.adapters.ReportAdapter;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.app.Constants;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.dialogs.BuyFullVersion;
import com.fenvoza.lite.utils.CandyBusinessHelper;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.views.ToolBar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.cyvaria.tools.ResHelper;

import io.realm.RealmResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

public class ReportActivity extends CandyBusinessActivity implements View.OnClickListener {

    private ReportAdapter mAdapter;
    private TextView mTotalSum;
    private TextView mCardSum;
    private TextView mCashSum;
    private TextView mDiscountSum;
    private TextView mTotalSumWithDiscount;

    private View mView;
    private MaterialDialog materialDialog;

    private View mHeaderView;
    private ListView mReportListView;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private MaterialCalendarView mCalendarView;
    /**
     * Field initializer, so the first report covers today's orders before onCreate runs.
     */
    private RealmResults<Order> mOrdersList = RealmDBHelper.getOrdersByDate(System.currentTimeMillis());
    private InterstitialAd mInterstitialAd;

    /**
     * Totals kept by updateTotalSum and reused by exportToExcel for the sheet's summary rows.
     */
    private double totalSum;
    private double discountSum;
    private double totalSumWithDiscount;
    private double cashSum;
    private double cardSum;

    private DropboxAPI<AndroidAuthSession> mDBApi;
    /**
     * Set together with mFileToUpload by exportToExcel in mode 1 and cleared at the end of every
     * onResume.
     */
    private boolean mIsNeedToUploadFile;
    private File mFileToUpload;
    /**
     * Created on the UI thread, so runnables posted from the upload thread run on the UI thread.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        initUI();
        setUI();
        initToolBar();

        mInterstitialAd = new InterstitialAd(CandyBusinessApp.getAppContext());
        mInterstitialAd.setAdUnitId(getString(R.string.title_ad));

        AdRequest adInterstitialRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adInterstitialRequest);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a pending file is saved; the keys must match those read in onRestoreInstanceState.
        if (mFileToUpload != null) {
            outState.putString("PathToFIle", mFileToUpload.getPath());
            outState.putBoolean("mIsNeedToUploadFile", mIsNeedToUploadFile);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // An empty or absent path leaves both fields as they are.
        if (!TextUtils.isEmpty(savedInstanceState.getString("PathToFIle"))) {
            mFileToUpload = new File(savedInstanceState.getString("PathToFIle"));
            mIsNeedToUploadFile = savedInstanceState.getBoolean("mIsNeedToUploadFile");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Upload the pending export once Dropbox authentication has completed
        if (mDBApi != null && mDBApi.getSession().authenticationSuccessful() && mIsNeedToUploadFile) {
            if (mFileToUpload != null) {
                try {
                    mDBApi.getSession().finishAuthentication();
                    mDBApi.getSession().getOAuth2AccessToken();

                    FileInputStream inputStream = new FileInputStream(mFileToUpload);
                    final String fileName = mFileToUpload.getName();
                    final long fileLength = mFileToUpload.length();
                    showProgressDialog();

                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                // Uploads on a worker thread, sending the whole file under its
                                // local name and replacing any file of that name.
                                mDBApi.putFileOverwrite(fileName, inputStream, fileLength, null);

                                // Both success and DropboxException end by hiding the progress
                                // dialog on the UI thread; the stream is closed in finally either
                                // way.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                    }
                                });

                            } catch (DropboxException e) {
                                e.printStackTrace();
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgressDialog();
                                    }
                                });
                            } finally {
                                try {
                                    inputStream.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }).start();

                } catch (IllegalStateException e) {
                    // An IllegalStateException from finishing authentication is logged and no
                    // upload starts.
                    Log.i("DbAuthLog", "Error authenticating", e);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared on every resume, whether or not an upload started, so a marked file is tried at
        // most once.
        mFileToUpload = null;
        mIsNeedToUploadFile = false;
    }

    private void initToolBar() {
        ToolBar toolBar = (ToolBar) findViewById(R.id.toolbar);
        toolBar.initDefault(this, R.string.title_report);
        toolBar.setRightButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 101 is matched in onRequestPermissionsResult, which opens the
                // export dialog.
                ActivityCompat.requestPermissions(ReportActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        101);
            }
        }, R.drawable.ic_export, false);
    }

    private void setUI() {

        mAdapter = new ReportAdapter(this, makeReport(mOrdersList));
        mReportListView.setAdapter(mAdapter);

        mCalendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull final MaterialCalendarView widget, @NonNull final CalendarDay date, final boolean selected) {
                mOrdersList = RealmDBHelper.getOrdersByDate(date.getCalendar().getTimeInMillis());
                mAdapter = null;
                // mOrdersList is replaced before makeReport runs, so the updateTotalSum call
                // inside makeReport shows the totals for the newly picked day.
                mAdapter = new ReportAdapter(getBaseContext(), makeReport(mOrdersList));
                mReportListView.setAdapter(mAdapter);
            }
        });

        mCalendarView.setSelectedDate(new Date(System.currentTimeMillis()));
        updateTotalSum();

        mLeftBtn.setImageResource(R.drawable.ic_tablet);
        mRightBtn.setImageResource(R.drawable.ic_dropbox);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

    }

    private void initUI() {
        mReportListView = (ListView) findViewById(R.id.calendar_lv);
        mCalendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        mHeaderView = View.inflate(getBaseContext(), R.layout.report_item_head, null);
        mTotalSum = (TextView) findViewById(R.id.report_sum_total);
        // Inflated separately and placed as the dialog's custom view; its two buttons send their
        // clicks to onClick.
        mView = View.inflate(this, R.layout.btn_layout, null);
        mLeftBtn = (ImageView) mView.findViewById(R.id.left_btn);
        mRightBtn = (ImageView) mView.findViewById(R.id.right_btn);
        mCashSum = (TextView) findViewById(R.id.report_sum_cash);
        mCardSum = (TextView) findViewById(R.id.report_sum_card);
        mDiscountSum = (TextView) findViewById(R.id.report_sum_discount);
        mTotalSumWithDiscount = (TextView) findViewById(R.id.report_sum_total_with_discount);

        materialDialog = new MaterialDialog.Builder(this)
                .title(R.string.title_choose_file_dir)
                .customView(mView, true)
                .build();
    }

    /**
     * Builds one entry per distinct order item across all orders of the day, with the counts added
     * up. Items merge only when the HashMap sees them as equal keys, by OrderItem's equals and
     * hashCode. For example, two orders holding the same item with counts 2 and 3 give a single
     * entry with 5. As a side effect it refreshes the totals shown on screen from mOrdersList.
     */
    private List<Map.Entry<OrderItem, Integer>> makeReport(RealmResults<Order> inputList) {
        Map<OrderItem, Integer> reportMap = new HashMap<>();

        for (int i = 0; i < inputList.size(); ++i) {
            final Order singleOrder = inputList.get(i);
            for (int j = 0; j < singleOrder.getOrderItems().size(); ++j) {
                final OrderItem singleOrderItem = singleOrder.getOrderItems().get(j);
                if (reportMap.containsKey(singleOrderItem)) {
                    reportMap.put(singleOrderItem, reportMap.get(singleOrderItem) + singleOrderItem.getCount());
                } else {
                    reportMap.put(singleOrderItem, singleOrderItem.getCount());
                }
            }
        }
        final List<Map.Entry<OrderItem, Integer>> result = new ArrayList<>();
        result.addAll(reportMap.entrySet());

        // Sort by item name, then by price
        Collections.sort(result, new Comparator<Map.Entry<OrderItem, Integer>>() {
            @Override
            public int compare(Map.Entry<OrderItem, Integer> o1, Map.Entry<OrderItem, Integer> o2) {
                int firstSort = o1.getKey().getItem().getName().compareTo(o2.getKey().getItem().getName());
                if (firstSort != 0) {
                    return firstSort;
                }
                // Items with the same name but different prices stay separate rows and are ordered
                // by price ascending.
                return Double.valueOf(o1.getKey().getPrice()).compareTo(Double.valueOf(o2.getKey().getPrice()));
            }
        });

        updateTotalSum();
        return result;
    }

    @Override
    protected void onDestroy() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        super.onDestroy();
    }

    /**
     * Resets every sum first, so repeated calls do not add up. Payment type 0 counts as cash and
     * any other value as card, both using the discounted total. For example, an order of 100 paid
     * in cash and one of 50 by card give cash 100, card 50 and a discounted total of 150.
     */
    public void updateTotalSum() {
        cashSum = 0;
        cardSum = 0;
        totalSum = 0;
        discountSum = 0;
        totalSumWithDiscount = 0;
        for (Order order : mOrdersList) {
            totalSum += order.getTotalSum();
            discountSum += order.getDiscountSum();
            totalSumWithDiscount += order.getTotalSumWithDiscount();
            if (order.getPaymentType() == 0) {
                cashSum += order.getTotalSumWithDiscount();
            } else {
                cardSum += order.getTotalSumWithDiscount();
            }
        }

        mTotalSum.setText(CandyBusinessHelper.roundToSting(totalSum));
        mCardSum.setText(CandyBusinessHelper.roundToSting(cardSum));
        mCashSum.setText(CandyBusinessHelper.roundToSting(cashSum));
        mDiscountSum.setText(CandyBusinessHelper.roundToSting(discountSum));
        mTotalSumWithDiscount.setText(CandyBusinessHelper.roundToSting(totalSumWithDiscount));
    }

    private void exportToExcel(List<Map.Entry<OrderItem, Integer>> reportList, int mode) {

        if (reportList.size() < 0) {
            return;
        }

        showProgressDialog();
        // The file name and header use the calendar's selected date, not the current time; the
        // trailing milliseconds keep each export's file name distinct.
        Date date = mCalendarView.getSelectedDate().getDate();
        String stringDate = Constants.DATE_FORMAT.format(date);

        String fileName = "Report from " + stringDate + "_" + System.currentTimeMillis() + ".xls";
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FenvoZa_lite";
        File dir = new File(path);
        if (!dir.isDirectory()) {
            // Creates the folder and any missing parents on first export.
            dir.mkdirs();
        }
        File file = new File(dir, fileName);

        WorkbookSettings wbSettings = new WorkbookSettings();

        wbSettings.setLocale(new Locale("en", "EN"));

        WritableWorkbook workbook;
        try {

            workbook = Workbook.createWorkbook(file, wbSettings);
            WritableSheet sheet = workbook.createSheet(ResHelper.getString(R.string.title_report_en), 0);
            try {
                // Row 0 holds the report label in column 0, the app name across merged columns 1
                // and 2, and the date in column 3.
                sheet.mergeCells(1, 0, 2, 0);
                sheet.addCell(new Label(0, 0, ResHelper.getString(R.string.title_report_name)));
                sheet.addCell(new Label(1, 0, ResHelper.getString(R.string.app_name)));
                sheet.addCell(new Label(3, 0, stringDate));

                sheet.addCell(new Label(0, 1, ResHelper.getString(R.string.title_name)));
                sheet.addCell(new Label(1, 1, ResHelper.getString(R.string.title_quantity)));
                sheet.addCell(new Label(2, 1, ResHelper.getString(R.string.title_cost_one)));
                sheet.addCell(new Label(3, 1, ResHelper.getString(R.string.title_sum)));

                // Item rows start at row 2 below the column headers; the row sum is unit price
                // times count, written unrounded.
                for(int i = 0; i < reportList.size(); i++){
                    String itemName = reportList.get(i).getKey().getItem().getName();
                    int itemCount = reportList.get(i).getValue();
                    double itemPrice = reportList.get(i).getKey().getPrice();
                    sheet.addCell(new Label(0, i + 2, itemName));
                    sheet.addCell(new Label(1, i + 2, String.valueOf(itemCount)));
                    sheet.addCell(new Label(2, i + 2, String.valueOf(itemPrice)));
                    sheet.addCell(new Label(3, i + 2, String.valueOf(itemPrice*itemCount)));
                }

                // Totals start one row below the last item, leaving a blank row. With 3 items,
                // items fill rows 2 to 4, row 5 is empty, and labels in column 3 with values in
                // column 4 fill rows 6 to 10.
                sheet.addCell(new Label(3, reportList.size() + 3, getString(R.string.title_sum)));
                sheet.addCell(new Label(4, reportList.size() + 3, CandyBusinessHelper.roundToSting(totalSum)));

                sheet.addCell(new Label(3, reportList.size() + 4, getString(R.string.title_discount)));
                sheet.addCell(new Label(4, reportList.size() + 4, CandyBusinessHelper.roundToSting(discountSum)));

                sheet.addCell(new Label(3, reportList.size() + 5, getString(R.string.title_sum_with_discount)));
                sheet.addCell(new Label(4, reportList.size() + 5, CandyBusinessHelper.roundToSting(totalSumWithDiscount)));

                sheet.addCell(new Label(3, reportList.size() + 6, getString(R.string.title_credit_card)));
                sheet.addCell(new Label(4, reportList.size() + 6, CandyBusinessHelper.roundToSting(cardSum)));

                sheet.addCell(new Label(3, reportList.size() + 7, getString(R.string.title_cash)));
                sheet.addCell(new Label(4, reportList.size() + 7, CandyBusinessHelper.roundToSting(cashSum)));
            } catch (WriteException e) {
                e.printStackTrace();
            }

            workbook.write();

            // Mode 1 marks the file for upload to Dropbox on resume
            if (mode == 1) {
                mIsNeedToUploadFile = true;
                mFileToUpload = file;
            }

            try {
                workbook.close();
            } catch (WriteException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached after IOException as well, so the progress dialog is always hidden.
        hideProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                // Rebuilds the report from mOrdersList so the export matches the day shown, then
                // closes the choice dialog.
                exportToExcel(makeReport(mOrdersList), 0);
                materialDialog.dismiss();
                break;
            case R.id.right_btn:
                // The Dropbox button opens the full-version offer instead of exporting.
                BuyFullVersion buyFullVersion = new BuyFullVersion();
                materialDialog.dismiss();
                buyFullVersion.show(getSupportFragmentManager(), "Buy");
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The export choice dialog opens only when the single storage permission from the toolbar
        // request is granted.
        if (requestCode == 101 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            materialDialog.show();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
