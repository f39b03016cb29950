/*
 * Main menu shown after a user is chosen. onCreate first resolves the current user from the
 * launching intent through getTransaction, then loads the banner ad, finds the views in initUI,
 * and fills them in setUI. setUI shows the user's name and photo, today's date and a language
 * spinner, and routes every menu button to onClick. Picking a different language stores it through
 * CandyBusinessApp and recreates the activity. A double press of back within
 * Constants.DURATION_DOUBLE_EXIT exits.
 */
package com.fenvoza.lite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.adapters.LanguageAdapter;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.app.Constants;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.enums.Language;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.utils.SharedPrefsHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.cyvaria.tools.ResHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainActivity extends CandyBusinessActivity implements View.OnClickListener {

    private View mSellBtn;
    private View mCalendarBtn;
    private View mReportBtn;
    private View mSettingsBtn;
    /**
     * True between a first back press and the delayed reset in onBackPressed; while true, the next
     * back press exits.
     */
    private boolean mDoubleExitState;

    private Spinner mLangSpinner;
    private List<String> mLangList;
    private TextView mUserName;
    private ImageView mUserImage;
    private View mChangeUser;
    private User mUser;
    private LanguageAdapter mLangAdapter;
    /**
     * Spinner position of the saved language, taken from the Language enum ordinal.
     */
    private int mSelectedLanguage;

    private TextView mDateTxt;
    /**
     * Created with the default locale when the activity is built, so each recreate after a
     * language change makes a new formatter.
     */
    private SimpleDateFormat mSimpleDayFormat = new SimpleDateFormat("EE dd.MM.yyyy", Locale.getDefault());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before setUI, which reads mUser for the name and photo.
        getTransaction();
        AdRequest adRequest = new AdRequest.Builder().build();
        AdView mAdView = (AdView) findViewById(R.id.adView);
        mAdView.loadAd(adRequest);
        initUI();
        setUI();
    }

    private void initUI(){
        mDateTxt = (TextView) findViewById(R.id.activity_main_date_txt);

        mSellBtn = findViewById(R.id.sell_btn);
        mCalendarBtn = findViewById(R.id.calendar_btn);
        mReportBtn = findViewById(R.id.report_btn);
        mSettingsBtn = findViewById(R.id.settings_btn);

        mLangSpinner = (Spinner) findViewById(R.id.spinner_language);
        mUserName = (TextView) findViewById(R.id.txt_main_user_name);
        mUserImage = (ImageView) findViewById(R.id.img_main_user_photo);
        mChangeUser = findViewById(R.id.btn_change_user);

        mLangList = new ArrayList<>();
        // Spinner rows follow the order of Constants.LANGUAGES, so row index is expected to match
        // the Language ordinal used for mSelectedLanguage.
        Collections.addAll(mLangList, Constants.LANGUAGES);

        mSelectedLanguage = SharedPrefsHelper.getAppLanguage().ordinal();

    }

    private void setUI(){
        mUserName.setText(mUser.getLogin());
        // A missing path and a path whose file no longer exists both fall back to the ic_no_photo
        // drawable; only an existing file is loaded, cropped to a circle.
        if (mUser.getPathToPhoto() != null) {
            if (new File(mUser.getPathToPhoto()).exists()) {
                Glide.with(CandyBusinessApp.getAppContext()).load(new File(mUser.getPathToPhoto()))
                        .apply(new RequestOptions().fitCenter().circleCrop()).into(mUserImage);
            } else {
                Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo)
                        .apply(new RequestOptions().fitCenter().circleCrop()).into(mUserImage);
            }
        } else {
            Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo)
                    .apply(new RequestOptions().fitCenter().circleCrop()).into(mUserImage);
        }

        mChangeUser.setOnClickListener(this);
        mSellBtn.setOnClickListener(this);
        mCalendarBtn.setOnClickListener(this);
        mReportBtn.setOnClickListener(this);
        mSettingsBtn.setOnClickListener(this);

        mLangAdapter = new LanguageAdapter(this, mLangList);
        mLangSpinner.setAdapter(mLangAdapter);
        mLangSpinner.setPrompt(ResHelper.getString(R.string.title));
        // Sets the saved language before any listener is attached.
        mLangSpinner.setSelection(mSelectedLanguage);
        // Listener is attached after layout so the initial selection does not trigger a recreate
        mLangSpinner.post(new Runnable() {
            public void run() {
                mLangSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Maps the row's label back to a Language, records it as the app language,
                        // and marks that row as selected in the adapter.
                        CandyBusinessApp.setLanguage(Language.getLanguage(mLangAdapter.getItem(position)));
                        mLangAdapter.setSelectedIndex(position);
                        // Rebuilds the activity so its layout and strings load again after the
                        // language change.
                        recreate();
                    }
                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        });

        mDateTxt.setText(CandyBusinessApp.capitalizeString(mSimpleDayFormat.format(Calendar.getInstance().getTime())));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.sell_btn:
                showProgressDialog();
                // With no show cases stored, only a toast is shown and SellActivity is not opened.
                if (RealmDBHelper.getShowCases().size() == 0) {
                    Toast.makeText(this, ResHelper.getString(R.string.title_need_to_create_show_cases), Toast.LENGTH_SHORT).show();
                }else{
                    startActivity(new Intent(this, SellActivity.class));
                }
                // startActivity returns at once, so the progress dialog opened above is hidden
                // again right away.
                hideProgressDialog();
                break;
            case R.id.calendar_btn:
                showProgressDialog();
                startActivity(new Intent(this, CalendarActivity.class));
                hideProgressDialog();
                break;
            case R.id.report_btn:
                showProgressDialog();
                startActivity(new Intent(this, ReportActivity.class));
                hideProgressDialog();
                break;
            case R.id.settings_btn:
                showProgressDialog();
                startActivity(new Intent(this, SettingsActivity.class));
                hideProgressDialog();
                break;
            case R.id.btn_change_user:
                startActivity(new Intent(this, SelectUserActivity.class));
                // Finishing removes this menu, so returning from user selection needs a new launch
                // with another login.
                finish();
                break;
        }
    }

    // A second back press within two seconds exits
    @Override
    public void onBackPressed() {
        if (mDoubleExitState) {
            super.onBackPressed();
            return;
        }
        this.mDoubleExitState = true;
        Toast.makeText(this, R.string.title_toast_exit, Toast.LENGTH_SHORT).show();
        // Runs on this thread's looper and clears the flag after Constants.DURATION_DOUBLE_EXIT
        // milliseconds, so a later press starts the count again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mDoubleExitState = false;
            }
        }, Constants.DURATION_DOUBLE_EXIT);
    }

    public void getTransaction(){
        if(getIntent() != null){
            // Looks up the user by the "UserLogin" string extra and makes it the app-wide current
            // user.
            mUser = RealmDBHelper.getUserByLogin(getIntent().getStringExtra("UserLogin"));
            CandyBusinessApp.setUser(mUser);
            return;
        }
        // Without an intent the user is sent to SelectUserActivity and this activity closes.
        startActivity(new Intent(this, SelectUserActivity.class));
        finish();
    }
}
