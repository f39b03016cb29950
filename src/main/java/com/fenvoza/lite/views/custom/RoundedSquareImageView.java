/*
 * A square image view whose drawing is clipped to a rounded rectangle. onSizeChanged rebuilds the
 * clip path whenever the view's size changes. draw() clips the canvas to that path before the
 * normal drawing, and setCornerRadius rebuilds the path at the current size and redraws. The
 * radius starts at the corners_size dimension resource.
 */
package com.fenvoza.lite.views.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.fenvoza.lite.R;
import com.cyvaria.tools.ResHelper;

public class RoundedSquareImageView extends SquareImageView {

    private float mCornerRadius = ResHelper.getDimension(R.dimen.corners_size);
    private Path mPath;

    public RoundedSquareImageView(Context context) {
        super(context);
        init();
    }

    public RoundedSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint("NewApi")
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering is forced because Canvas.clipPath is not supported under hardware
            // acceleration on older API levels.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        try {
            canvas.save();
            canvas.clipPath(mPath);
            super.draw(canvas);
            canvas.restore();
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // For a 120 x 120 view with radius 8, the path covers 0,0 to 120,120 with 8-pixel rounded
        // corners.
        RectF rect = new RectF(0, 0, width, height);
        mPath = new Path();
        mPath.addRoundRect(rect, mCornerRadius, mCornerRadius, Path.Direction.CW);
        mPath.close();
    }

    public void setCornerRadius(int radius) {
        mCornerRadius = radius;
        // Passing the current size as both new and old sizes rebuilds the path with the new radius
        // without any layout pass.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

}
