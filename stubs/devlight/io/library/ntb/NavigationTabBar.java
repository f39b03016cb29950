// Stand-in written for this project: replaces the NavigationTabBar widget library. A simple
// horizontal strip with one tab (icon + title) per model, bound to a support ViewPager.
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class NavigationTabBar extends LinearLayout {

    public static class Model {
        private final Drawable icon;
        private final int color;
        private final String title;

        private Model(Builder builder) {
            icon = builder.icon;
            color = builder.color;
            title = builder.title;
        }

        public static class Builder {
            private final Drawable icon;
            private final int color;
            private String title;

            public Builder(Drawable icon, int color) {
                this.icon = icon;
                this.color = color;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }

    public interface OnTabBarSelectedIndexListener {
        void onStartTabSelected(Model model, int index);

        void onEndTabSelected(Model model, int index);
    }

    private final List<Model> models = new ArrayList<>();
    private ViewPager viewPager;
    private int index;
    private ViewPager.OnPageChangeListener pageListener;
    private OnTabBarSelectedIndexListener tabListener;

    /** Registered on the pager; marks the selected tab and forwards every event to pageListener. */
    private final ViewPager.OnPageChangeListener relay = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float offset, int offsetPixels) {
            if (pageListener != null) pageListener.onPageScrolled(position, offset, offsetPixels);
        }

        @Override
        public void onPageSelected(int position) {
            index = position;
            refreshTabs();
            if (pageListener != null) pageListener.onPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (pageListener != null) pageListener.onPageScrollStateChanged(state);
        }
    };

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setModels(List<Model> newModels) {
        models.clear();
        if (newModels != null) models.addAll(newModels);
        removeAllViews();
        for (int i = 0; i < models.size(); i++) addView(createTab(models.get(i), i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        refreshTabs();
    }

    public void setViewPager(ViewPager pager, int index) {
        if (viewPager != null) viewPager.removeOnPageChangeListener(relay);
        viewPager = pager;
        this.index = index;
        if (pager != null) {
            pager.addOnPageChangeListener(relay);
            pager.setCurrentItem(index, false);
        }
        refreshTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageListener = listener;
    }

    public void setOnTabBarSelectedIndexListener(OnTabBarSelectedIndexListener listener) {
        tabListener = listener;
    }

    /**
     * The start and end callbacks fire back to back with no animation between them, unlike the
     * library, which animates the change of selection between the two calls.
     */
    private void selectTab(int position) {
        if (position < 0 || position >= models.size()) return;
        Model model = models.get(position);
        if (tabListener != null) tabListener.onStartTabSelected(model, position);
        index = position;
        if (viewPager != null) viewPager.setCurrentItem(position, false);
        refreshTabs();
        if (tabListener != null) tabListener.onEndTabSelected(model, position);
    }

    private View createTab(Model model, final int position) {
        Context context = getContext();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        LinearLayout tab = new LinearLayout(context);
        tab.setOrientation(VERTICAL);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(pad, pad, pad, pad);
        tab.setClickable(true);
        tab.setOnClickListener(v -> selectTab(position));

        ImageView icon = new ImageView(context);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageDrawable(model.icon);
        tab.addView(icon, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        TextView title = new TextView(context);
        title.setText(model.title);
        title.setGravity(Gravity.CENTER);
        title.setSingleLine();
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setVisibility(model.title == null ? GONE : VISIBLE);
        tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return tab;
    }

    /** Selected tab: model colour background, white icon and text; others: model colour on clear. */
    private void refreshTabs() {
        for (int i = 0; i < getChildCount() && i < models.size(); i++) {
            LinearLayout tab = (LinearLayout) getChildAt(i);
            int color = models.get(i).color;
            boolean selected = i == index;
            tab.setSelected(selected);
            tab.setBackgroundColor(selected ? color : Color.TRANSPARENT);
            ((ImageView) tab.getChildAt(0)).setColorFilter(selected ? Color.WHITE : color, PorterDuff.Mode.SRC_IN);
            ((TextView) tab.getChildAt(1)).setTextColor(selected ? Color.WHITE : color);
        }
    }
}
