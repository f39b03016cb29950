/*
 * An ImageView that always measures itself as a square, using the smaller of the two offered
 * sizes.
 */
package com.fenvoza.lite.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        final int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // The measure-spec modes are not consulted. For example, width 300 and height 200 give a
        // 200 x 200 view, and a size of 0 on either side makes the view 0 x 0.
        int min = Math.min(width, height);
        setMeasuredDimension(min, min);
    }
}
