/*
 * An EditText that applies FontHelper.setHelveticaMediumFontToView in every constructor, after the
 * superclass has finished, so XML inflation and code creation style it the same way.
 */
package com.fenvoza.lite.views.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.fenvoza.lite.utils.FontHelper;

public class HelveticaMediumEditText extends EditText {

    public HelveticaMediumEditText(Context context) {
        super(context);
        FontHelper.setHelveticaMediumFontToView(this);
    }

    public HelveticaMediumEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        FontHelper.setHelveticaMediumFontToView(this);
    }

    public HelveticaMediumEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        FontHelper.setHelveticaMediumFontToView(this);
    }

    /**
     * The superclass constructor taking a fourth style argument exists only from API 21. This
     * constructor must not be called below that level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HelveticaMediumEditText(Context context, AttributeSet attrs, int defStyle, int extra) {
        super(context, attrs, defStyle, extra);

        FontHelper.setHelveticaMediumFontToView(this);
    }
}
