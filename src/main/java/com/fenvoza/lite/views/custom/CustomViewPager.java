/*
 * A ViewPager whose swiping can be switched off with setPagingEnabled. Paging is on by default.
 */
package com.fenvoza.lite.views.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    private boolean mIsEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When paging is disabled, both overrides return false without calling the superclass. The
        // pager then neither consumes nor intercepts touches, so its children still receive them.
        return mIsEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return mIsEnabled && super.onInterceptTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

}
