/*
 * Lists shop items on the settings screen with photo, name, price, show case title, barcode and a
 * visibility switch. A clean tap on a row opens AddShopItemFragment for that item, and flipping
 * the switch writes the item's hide flag in a Realm transaction. Rows store their adapter position
 * as view tags, and filter replaces mShopItems with a new query, so every tag indexes the result
 * set current at the last bind. One touch flag in the adapter is shared by all rows.
 */
package com.fenvoza.lite.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.SettingsActivity;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.fragments.AddShopItemFragment;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.cyvaria.tools.ResHelper;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;
import java.util.Locale;

public class SettingsOrdersListAdapter extends RecyclerView.Adapter<SettingsOrdersListAdapter.ViewHolder> implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, View.OnTouchListener {
    private final SettingsActivity settingsActivity;
    /**
     * True once the current gesture was cancelled or left the view, so the following ACTION_UP
     * does not open the editor; reset on ACTION_DOWN and after ACTION_UP.
     */
    private boolean mIsOnMove;
    /**
     * Not final because filter swaps in a new result set.
     */
    private RealmResults<ShopItem> mShopItems;

    public SettingsOrdersListAdapter(Context context, RealmResults<ShopItem> pShopItems) {
        mShopItems = pShopItems;
        // The context must be a SettingsActivity, or this cast throws ClassCastException.
        settingsActivity = (SettingsActivity) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View result = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_order_item, parent, false);
        return new ViewHolder(result);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // ACTION_DOWN highlights the row, CANCEL or OUTSIDE clears it and marks the gesture as
        // moved, and UP clears it and opens the editor only for an unmoved tap. Returning true for
        // every event consumes the whole gesture.
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setBackgroundColor(ResHelper.getColor(R.color.main_blue_ultra_light));
                mIsOnMove = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                view.setBackgroundColor(ResHelper.getColor(R.color.main_transparent));
                mIsOnMove = true;
                break;
            case MotionEvent.ACTION_UP:
                view.setBackgroundColor(ResHelper.getColor(R.color.main_transparent));
                if (!mIsOnMove) {
                    Bundle bundle = new Bundle();
                    // The tag is the adapter position set in onBindViewHolder; both the item id
                    // and that position go to the editor.
                    bundle.putInt("Shop_item_id", getItem((Integer) view.getTag()).getId());
                    bundle.putInt("Shop_item_position", (Integer) view.getTag());
                    AddShopItemFragment fragment = new AddShopItemFragment();
                    fragment.setArguments(bundle);
                    fragment.show(settingsActivity.getSupportFragmentManager(), "");
                }
                mIsOnMove = false;
                break;
        }
        return true;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ShopItem item = getItem(position);

        // An empty path or a file that no longer exists both fall back to ic_no_photo; Glide is
        // given the application context, so loads are not bound to the activity's lifecycle.
        if (!TextUtils.isEmpty(item.getPathToPhoto())) {
            File file = new File(item.getPathToPhoto());

            if (file.exists()) {
                Glide.with(CandyBusinessApp.getAppContext()).load(file).apply(new RequestOptions().fitCenter()).into(holder.itemImg);
            } else {
                Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo).apply(new RequestOptions().fitCenter()).into(holder.itemImg);
            }
        } else {
            Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo).apply(new RequestOptions().fitCenter()).into(holder.itemImg);
        }

        // The same adapter instance listens on every row; the tag set next tells it which row was
        // touched.
        holder.rootView.setOnTouchListener(this);
        holder.rootView.setTag(position);

        holder.nameTxt.setText(item.getName());

        holder.priceTxt.setText(String.valueOf(item.getPrice()));

        // Each shop item needs a show case here, since the title is read from it without a null
        // check.
        holder.showcaseNumberTxt.setText(item.getShowCase().getTitle());

        holder.barCodeTxt.setText(item.getBarCode());

        holder.nameTxt.setTag(position);
        holder.priceTxt.setTag(position);
        holder.showcaseNumberTxt.setTag(position);
        holder.barCodeTxt.setTag(position);

        // The tag is updated before setChecked, so if the recycled holder still has this adapter
        // as listener, a fired callback refers to the row now bound and writes the value the item
        // already has.
        holder.hideBtn.setTag(position);
        // Checked means visible: an item with hide set to false shows the switch on.
        holder.hideBtn.setChecked(!item.isHide());
        holder.hideBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public int getItemCount() {
        return mShopItems.size();
    }

    public ShopItem getItem(int position) {
        // position must lie within the current mShopItems, which filter may have shrunk.
        return mShopItems.get(position);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.settings_shop_item_root:
            case R.id.settings_order_item_photo:
            case R.id.settings_order_item_name:
            case R.id.settings_order_item_price:
            case R.id.settings_order_item_showcase_barcode:
            case R.id.settings_order_item_showcase_number:
                Bundle bundle = new Bundle();
                bundle.putInt("Shop_item_id", getItem((Integer) view.getTag()).getId());

                AddShopItemFragment fragment = new AddShopItemFragment();
                fragment.setArguments(bundle);
                fragment.show(settingsActivity.getSupportFragmentManager(), "");
                Toast.makeText(CandyBusinessApp.getAppContext(), "" + view.getTag(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        // The tag gives the row position; the stored flag is the inverse of the switch, so
        // switching off sets hide to true.
        final ShopItem shopItem = getItem((Integer) buttonView.getTag());
        RealmDBHelper.performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                shopItem.setHide(!isChecked);
                buttonView.setClickable(false);
                realm.copyToRealmOrUpdate(shopItem);
                buttonView.setClickable(true);
            }
        });
    }

    public void filter(String key) {
        // Always starts from the full list. An empty or whitespace-only key leaves it unfiltered.
        // key must not be null.
        mShopItems = RealmDBHelper.getShopItemsAll();
        // A key of "  choc " is trimmed to "choc", and its normalized form "Choc" is also tried.
        String tempKey = key.trim();
        if (!TextUtils.isEmpty(tempKey)) {
            Log.i("SEARCH KEY: ", tempKey);
            // Matches names that begin with, contain or end with either the trimmed key or its
            // normalized form, all ignoring case.
            mShopItems = mShopItems.where()
                    .beginsWith("name", tempKey, Case.INSENSITIVE).or()
                    .beginsWith("name", getNormalizedString(tempKey, Locale.getDefault()), Case.INSENSITIVE).or()
                    .contains("name", tempKey, Case.INSENSITIVE).or()
                    .contains("name", getNormalizedString(tempKey, Locale.getDefault()), Case.INSENSITIVE).or()
                    .endsWith("name", tempKey, Case.INSENSITIVE).or()
                    .endsWith("name", getNormalizedString(tempKey, Locale.getDefault()), Case.INSENSITIVE)
                    .findAll();
        }
        // Called on both paths, because mShopItems was replaced with the full list even when the
        // key is empty.
        notifyDataSetChanged();
    }

    // It might work only when locale and user input language are the same.
    // It will not depend on the lowercase input if you use apply Case.Insensitive after that method.
    private static String getNormalizedString(String str, Locale locale) {
        // Uppercases the first character and lowercases the rest with the given locale, e.g.
        // "cHOC" becomes "Choc" and "a" becomes "A"; an empty string or a null locale returns the
        // input unchanged.
        if (!TextUtils.isEmpty(str) && locale != null) {
            return str.substring(0, 1).toUpperCase(locale)
                    + (str.length() > 1 ? str.substring(1).toLowerCase(locale) : "");
        } else {
            return str;
        }
    }

    /**
     * Holds the row's child views, found once per inflated layout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTxt;
        final TextView priceTxt;
        final TextView barCodeTxt;
        final TextView showcaseNumberTxt;
        final SwitchCompat hideBtn;
        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rootView.performClick();
            }
        };
        final View rootView;
        final ImageView itemImg;

        public ViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.settings_shop_item_root);
            itemImg = (ImageView) itemView.findViewById(R.id.settings_order_item_photo);
            nameTxt = (TextView) itemView.findViewById(R.id.settings_order_item_name);
            priceTxt = (TextView) itemView.findViewById(R.id.settings_order_item_price);
            barCodeTxt = (TextView) itemView.findViewById(R.id.settings_order_item_showcase_barcode);
            showcaseNumberTxt = (TextView) itemView.findViewById(R.id.settings_order_item_showcase_number);
            hideBtn = (SwitchCompat) itemView.findViewById(R.id.settings_order_item_show_hide_btn);
        }
    }
}
