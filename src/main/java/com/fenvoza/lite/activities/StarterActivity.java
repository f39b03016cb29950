/*
 * Routes the app launch to version selection on first boot and to user selection otherwise.
 */
package com.fenvoza.lite.activities;

import android.content.Intent;
import android.os.Bundle;

import com.fenvoza.lite.utils.SharedPrefsHelper;

public class StarterActivity extends CandyBusinessActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(SharedPrefsHelper.isFirstBoot() ?
                new Intent(this, SelectVersionActivity.class) :
                new Intent(this, SelectUserActivity.class)
        );
        // Finished at once so that Back on the next screen does not return to this empty activity.
        finish();
    }

}
