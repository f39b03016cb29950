/*
 * A TextView that applies FontHelper.setHelveticaMediumFontToView in every constructor, after the
 * superclass has finished, so XML inflation and code creation style it the same way.
 */
package com.fenvoza.lite.views.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import com.fenvoza.lite.utils.FontHelper;

public class HelveticaMediumTextView extends TextView {

    public HelveticaMediumTextView(Context context) {
        super(context);
        FontHelper.setHelveticaMediumFontToView(this);
    }

    public HelveticaMediumTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.setHelveticaMediumFontToView(this);
    }

    public HelveticaMediumTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        FontHelper.setHelveticaMediumFontToView(this);
    }

    /**
     * The four-argument superclass constructor with defStyleRes exists only from API 21, hence the
     * annotation. Callers must check the level before using it.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HelveticaMediumTextView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        FontHelper.setHelveticaMediumFontToView(this);
    }
}
