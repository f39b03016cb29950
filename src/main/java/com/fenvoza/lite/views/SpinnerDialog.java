/*
 * Shows a modal spinner: a Dialog with no title and a transparent window background that displays
 * the inflated spinner layout, so only that layout's own drawing is visible. The constructor
 * builds the dialog once. show(), show(callback), hide() and isShowing() then all work on that
 * same dialog and on the ProgressWheel found inside it.
 */
package com.fenvoza.lite.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.fenvoza.lite.R;
import com.pnikosis.materialishprogress.ProgressWheel;

public class SpinnerDialog {

    private ProgressWheel progressWheel;
    private Dialog alertDialog;
    private View layout;

    public SpinnerDialog(Activity activity){
        initView(activity);
    }

    @SuppressLint("InflateParams")
    private void initView(Activity activity){
        LayoutInflater layoutInflater
                = (LayoutInflater)activity
                .getSystemService(activity.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with a null parent, so layout params on the root of the file are
        // not applied. The suppression above silences this lint warning.
        layout = layoutInflater.inflate(R.layout.layout_spinner, null, false);
        alertDialog = new Dialog(activity);
        // This must run before setContentView, because a window feature cannot be requested once
        // content is set.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.setContentView(layout);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressWheel = (ProgressWheel)layout.findViewById(R.id.progress_wheel);
    }

    public void show(){
        progressWheel.spin();
        // If the dialog is already visible, it is dismissed here and shown again by the next
        // check.
        if(alertDialog != null && alertDialog.isShowing()){
            hide();
        }
        if(alertDialog != null && !alertDialog.isShowing()){
            alertDialog.show();
        }
    }


    public void hide(){
        alertDialog.dismiss();
    }

    public void show(ProgressWheel.ProgressCallback callback){
        progressWheel.setCallback(callback);
        if(!alertDialog.isShowing()){
            alertDialog.show();
        }
    }

    public boolean isShowing(){
        return  alertDialog.isShowing();
    }


}
