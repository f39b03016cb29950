/*
 * An EditText that applies FontHelper.setHelveticaThinFontToView in every constructor, after the
 * superclass has finished, so XML inflation and code creation style it the same way.
 */
package com.fenvoza.lite.views.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvoza.lite.utils.FontHelper;

public class HelveticaThinEditText extends EditText {

    public HelveticaThinEditText(Context context) {
        super(context);
        FontHelper.setHelveticaThinFontToView(this);
    }

    public HelveticaThinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.setHelveticaThinFontToView(this);
    }

    public HelveticaThinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.setHelveticaThinFontToView(this);
    }

    /**
     * The four-argument superclass constructor with defStyleRes exists only from API 21. This
     * constructor must not be called below that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HelveticaThinEditText(Context context, AttributeSet attrs, int defStyleAttr,
                                 int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FontHelper.setHelveticaThinFontToView(this);
    }
}
