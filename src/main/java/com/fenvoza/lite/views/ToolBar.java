/*
 * A RelativeLayout toolbar that inflates its own layout and exposes setters for a title, a
 * discount label, and left, right, second-right and third-right buttons. Each button setter
 * enables the button and replaces its icon and click listener. The initDefault overloads set a
 * title and wire the left button as back. showSearch and hideSearch alternate through the
 * third-right button. One shows the search field and keyboard, and feeds each text change to a
 * Searchable. The other clears and hides the field, then turns the button back into a search
 * trigger.
 */
package com.fenvoza.lite.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoza.lite.R;
import com.fenvoza.lite.utils.Searchable;
import com.cyvaria.tools.ResHelper;

public class ToolBar extends RelativeLayout {

    private static final int RES_BACK_BUTTON = R.drawable.ic_back;

    private ImageView mBtnLeft;

    private ImageView mRightThirdBtn;

    private ImageView mBtnRight;
    /**
     * This is a container, not an image. Its icon is on a child ImageView, while its enabled state
     * and listener are set on the container itself.
     */
    private LinearLayout mBtnRightSecond;

    private TextView mTxtTitle;

    private TextView mDiscountText;

    private InputMethodManager mInputMethodManager;

    private EditText mSearchEdt;
    /**
     * The watcher is kept so that the next showSearch can remove it before adding a new one.
     */
    private TextWatcher mSearchWatcher;


    public ToolBar(Context context) {
        super(context);
        inflate(context);
    }

    public ToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context);
    }

    public ToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context);
    }

    public ImageView getBtnLeft() {
        return mBtnLeft;
    }

    public ImageView getBtnRight() {
        return mBtnRight;
    }

    public TextView getTxtTitle() {
        return mTxtTitle;
    }

    private void inflate(Context context) {
        // This attaches the layout's views as children of this toolbar. init() must follow it,
        // because the findViewById lookups only find views after inflation.
        inflate(getContext(), R.layout.layout_tool_bar, this);
        init();
        // In the layout editor preview, a placeholder title is shown.
        if (isInEditMode()) {
            mTxtTitle.setText(R.string.title_preview_tool_bar);
        }
    }

    private void init(){
        mBtnLeft = (ImageView) findViewById(R.id.btn_tool_bar_left);
        mBtnRight = (ImageView) findViewById(R.id.btn_tool_bar_right);
        mTxtTitle = (TextView) findViewById(R.id.txt_tool_bar_title);
        mBtnRightSecond = (LinearLayout) findViewById(R.id.btn_tool_bar_right_second);
        mDiscountText = (TextView)findViewById(R.id.toolbar_discount_text);
        mSearchEdt = (EditText)findViewById(R.id.edt_search_view);
        mRightThirdBtn = (ImageView)findViewById(R.id.btn_tool_bar_right_third);
        mInputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public void showDiscount(){
        mDiscountText.setVisibility(VISIBLE);
    }

    public void hideDiscount(){
        mDiscountText.setVisibility(GONE);
    }

    private void setBackButton(final Activity activity) {
        setBackButton(activity, false);
    }

    /**
     * When forceClose is true, the activity is finished directly. Otherwise the click goes through
     * onBackPressed, so the activity's own back handling runs.
     */
    private void setBackButton(final Activity activity, final boolean forceClose) {
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setEnabled(true);
        mBtnLeft.setImageResource(RES_BACK_BUTTON);
        mBtnLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(forceClose){
                    activity.finish();
                }else {
                    activity.onBackPressed();
                }
            }
        });
    }

    public void setDiscountText(String valueText){
        // The title_percent string resource is appended, so "15" is shown as "15" followed by that
        // text.
        valueText = valueText + ResHelper.getString(R.string.title_percent);
        mDiscountText.setText(valueText);
    }

    /**
     * isVisible only turns an INVISIBLE button VISIBLE. A GONE button stays GONE, and false does
     * not hide a visible one.
     */
    public void setRightButton(OnClickListener listener, int drawableRes, boolean isVisible) {
        if(isVisible){
            if (mBtnRight.getVisibility() == View.INVISIBLE) {
                mBtnRight.setVisibility(View.VISIBLE);
            }
        }

        mBtnRight.setEnabled(true);
        mBtnRight.setImageResource(drawableRes);
        mBtnRight.setOnClickListener(listener);
    }

    public void setRightSecondButton(OnClickListener listener, int drawableRes, boolean isVisible) {
        if(isVisible){
            if (mBtnRightSecond.getVisibility() == View.INVISIBLE) {
                mBtnRightSecond.setVisibility(View.VISIBLE);
            }
        }

        mBtnRightSecond.setEnabled(true);
        ((ImageView)mBtnRightSecond.findViewById(R.id.btn_tool_bar_right_second_image_view)).setImageResource(drawableRes);
        mBtnRightSecond.setOnClickListener(listener);
    }

    public void setLeftButton(OnClickListener listener, int drawableRes, boolean isVisible) {
        if(isVisible){
            if (mBtnLeft.getVisibility() == View.INVISIBLE) {
                mBtnLeft.setVisibility(View.VISIBLE);
            }
        }

        mBtnLeft.setEnabled(true);
        mBtnLeft.setImageResource(drawableRes);
        mBtnLeft.setOnClickListener(listener);
    }

    /**
     * This overload always makes the button visible and always uses the back icon.
     */
    public void setLeftButton(OnClickListener listener) {
        mBtnLeft.setVisibility(View.VISIBLE);
        mBtnLeft.setEnabled(true);
        mBtnLeft.setImageResource(R.drawable.ic_back);
        mBtnLeft.setOnClickListener(listener);
    }

    public void setRightThirdButton(OnClickListener listener, int drawableRes, boolean isVisible) {
        if (isVisible && mRightThirdBtn.getVisibility() == View.INVISIBLE) {
            mRightThirdBtn.setVisibility(View.VISIBLE);
        }
        mRightThirdBtn.setEnabled(true);
        mRightThirdBtn.setImageResource(drawableRes);
        mRightThirdBtn.setOnClickListener(listener);
    }

    private void setTitle(int titleRes) {
        mTxtTitle.setVisibility(View.VISIBLE);
        mTxtTitle.setText(titleRes);
    }

    public void setTitle(String title) {
        mTxtTitle.setVisibility(View.VISIBLE);
        mTxtTitle.setText(title);
    }

    /**
     * Only the left and right buttons are affected; enableButtons also covers the second-right
     * one.
     */
    public void setToolBarEnabled(boolean isEnabled) {
        mBtnLeft.setEnabled(isEnabled);
        mBtnRight.setEnabled(isEnabled);
    }

    /**
     * Buttons are left INVISIBLE rather than GONE, so they keep their space. The setters can show
     * them again by passing isVisible true.
     */
    public void resetButtons(boolean needReset) {
        resetLeftButton(needReset);
        resetRightButton(needReset);
    }

    private void resetLeftButton(boolean needReset) {
        mBtnLeft.setVisibility(View.INVISIBLE);
        mBtnLeft.setEnabled(false);
        mBtnLeft.setOnClickListener(null);
    }

    private void resetRightButton(boolean needReset) {
        mBtnRight.setVisibility(View.INVISIBLE);
        mBtnRight.setEnabled(false);
        mBtnRight.setOnClickListener(null);
    }

    private void resetRightSecondButton(boolean needReset) {
        mBtnRightSecond.setVisibility(View.INVISIBLE);
        mBtnRightSecond.setEnabled(false);
        mBtnRightSecond.setOnClickListener(null);
    }

    public void enableButtons(boolean isEnabled){
        mBtnLeft.setEnabled(isEnabled);
        mBtnRight.setEnabled(isEnabled);
        mBtnRightSecond.setEnabled(isEnabled);
    }

    public void setBackgroundTransparent() {
        this.setBackgroundColor(Color.TRANSPARENT);
    }

    public float getToolBarHeight() {
        // The value is in pixels, converted from the dimension resource.
        return getContext().getResources().getDimension(R.dimen.tool_bar_height);
    }

    public void initDefault(Activity activity, String tittle) {
        setTitle(tittle);
        // The one-flag overload passes forceClose false, so back goes through onBackPressed.
        setBackButton(activity);
    }

    public void initDefault(Activity activity, boolean forceClose, String tittle) {
        setTitle(tittle);
        setBackButton(activity, forceClose);
    }

    public void initDefault(Activity activity, int titleRes) {
        setTitle(titleRes);
        setBackButton(activity);
    }

    public void initDefault(Activity activity, boolean forceClose, int titleRes) {
        setTitle(titleRes);
        setBackButton(activity, forceClose);
    }

    public void showSearch(final Searchable searchable) {
        mBtnRightSecond.setVisibility(View.GONE);
        mSearchEdt.setVisibility(View.VISIBLE);
        // After 333 ms the field is focused and the soft keyboard is requested. This lets the
        // newly visible field be laid out before it takes focus.
        mSearchEdt.postDelayed(new Runnable() {
            public void run() {
                mSearchEdt.requestFocus();
                mInputMethodManager.showSoftInput(mSearchEdt, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 333);
        // addTextChangedListener adds a watcher rather than replacing one, so the one of an earlier
        // showSearch call is removed first. The watcher sends the full current text on each change.
        mSearchEdt.removeTextChangedListener(mSearchWatcher);
        mSearchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchable.performSearch(String.valueOf(s));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mSearchEdt.addTextChangedListener(mSearchWatcher);

        // The third button becomes a cancel button that calls hideSearch, which turns it back into
        // a search button that calls showSearch.
        setRightThirdButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSearch(searchable);
            }
        }, R.drawable.ic_action_cancel, true);

    }

    public void hideSearch(final Searchable searchable) {
        mBtnRightSecond.setVisibility(View.GONE);
        // If the field held text, the watcher is still attached at this point, so performSearch
        // receives the empty string.
        mSearchEdt.setText("");
        mSearchEdt.setVisibility(View.GONE);
        mSearchEdt.postDelayed(new Runnable() {
            public void run() {
                // The window token is read when the delayed task runs, 333 ms later, not when it
                // is posted.
                mInputMethodManager.hideSoftInputFromWindow(mSearchEdt.getWindowToken(), 0);
            }
        }, 333);
        mRightThirdBtn.setVisibility(VISIBLE);

        setRightThirdButton(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearch(searchable);
            }
        }, R.drawable.ic_action_search, true);
    }

    /**
     * Like showSearchBtn, this clears and hides the field. The difference is that the third button
     * is set GONE, while its listener is left in place.
     */
    public void hideSearchBtn(){
        mSearchEdt.setText("");
        mSearchEdt.setVisibility(View.GONE);
        mRightThirdBtn.setVisibility(View.GONE);
    }

    public void showSearchBtn(){
        mSearchEdt.setText("");
        mSearchEdt.setVisibility(View.GONE);
        mRightThirdBtn.setVisibility(View.VISIBLE);
    }



}
