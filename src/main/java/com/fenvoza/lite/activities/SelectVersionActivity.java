/*
 * Handles the first-run choice between demo data and an empty start. The demo button copies a
 * bundled database and images from assets, while the empty button copies nothing. Both buttons
 * then initialize the database only on first boot, record that first boot is over, and replace
 * this screen with user selection. Leaving with Back takes two presses within
 * Constants.DURATION_DOUBLE_EXIT.
 */
package com.fenvoza.lite.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Toast;

import com.fenvoza.lite.CreateDb;
import com.fenvoza.lite.R;
import com.fenvoza.lite.app.Constants;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.utils.SharedPrefsHelper;

public class SelectVersionActivity extends CandyBusinessActivity implements View.OnClickListener {
    private CardView btnDemo;
    private CardView btnEmpty;
    /**
     * True during the window after the first Back press; the delayed runnable in onBackPressed
     * clears it.
     */
    private boolean mDoubleExitState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_version);
        initUI();
        setUI();

    }


    private void initUI() {
        btnDemo = (CardView) findViewById(R.id.btn_demo);
        btnEmpty = (CardView) findViewById(R.id.btn_empty);
    }

    private void setUI() {
        btnDemo.setOnClickListener(this);
        btnEmpty.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_demo:
                // Assets are copied before the database is initialized below, so initialization
                // runs after the copied files are in place.
                CreateDb.copyDataBaseFromAssets(this);
                CreateDb.copyAllImgFromAssets(this);
                // init runs only while isFirstBoot reports true; setFirstBoot then records the
                // boot, so later choices skip init.
                if (SharedPrefsHelper.isFirstBoot()) {
                    RealmDBHelper.init(getApplicationContext(), false);
                }
                SharedPrefsHelper.setFirstBoot();
                Intent intent = new Intent(SelectVersionActivity.this, SelectUserActivity.class);
                SelectVersionActivity.this.startActivity(intent);
                // Finishing removes this screen, so Back from user selection does not return to
                // it.
                SelectVersionActivity.this.finish();
                break;
            case R.id.btn_empty:
                if (SharedPrefsHelper.isFirstBoot()) {
                    RealmDBHelper.init(getApplicationContext(), false);
                }
                SharedPrefsHelper.setFirstBoot();
                Intent intent2 = new Intent(SelectVersionActivity.this, SelectUserActivity.class);
                SelectVersionActivity.this.startActivity(intent2);
                SelectVersionActivity.this.finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (mDoubleExitState) {
            super.onBackPressed();
        } else {
            mDoubleExitState = true;
            Toast.makeText(this, R.string.title_toast_exit, Toast.LENGTH_SHORT).show();
            // Resets the flag after the delay, so a second press counts only if it comes within
            // that window.
            new Handler().postDelayed(() -> mDoubleExitState = false, Constants.DURATION_DOUBLE_EXIT);
        }
    }
}
