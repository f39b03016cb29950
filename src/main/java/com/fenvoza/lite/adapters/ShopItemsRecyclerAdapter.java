/*
 * Shows the ShopItems of a RealmList as square tiles for the sell screen and lets them be tapped,
 * dragged and reordered. A tap on a visible tile plays a click animation and sound, then hands the
 * item to SellActivity.addItemToOrder. A long press asks the OnStartDragListener to start a drag.
 * The drag helper then calls onItemMove or onItemDismiss, which change shopItems in memory.
 * onItemMove sets the public mIsNeedToReorder flag, and callers are expected to call reorderItems
 * afterwards, which writes each item's list index to Realm as its position and clears the flag.
 * Hidden items show a hidden image with no name and no tap handler.
 */
package com.fenvoza.lite.adapters;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.SellActivity;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.helper.ItemTouchHelperAdapter;
import com.fenvoza.lite.helper.OnStartDragListener;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.cyvaria.tools.ResHelper;

import io.realm.Realm;
import io.realm.RealmList;

import java.io.File;
import java.util.Collections;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ShopItemsRecyclerAdapter extends RecyclerView.Adapter<ShopItemsRecyclerAdapter.ShopItemViewHolder>
        implements ItemTouchHelperAdapter, View.OnClickListener {
    /**
     * Rounds only the bottom corners, using the radius from the corners_size dimension and a
     * margin of 0.
     */
    private final RoundedCornersTransformation mTransformation;
    /**
     * Used as both the width and the height of every tile, so tiles are square.
     */
    private final int mHeight;
    private final SellActivity sellActivity;
    private final OnStartDragListener mDragStartListener;
    private final RealmList<ShopItem> shopItems;

    public boolean mIsNeedToReorder;

    public ShopItemsRecyclerAdapter(RealmList<ShopItem> shopItems, SellActivity sellActivity,
                                    OnStartDragListener dragListener, int height) {
        mDragStartListener = dragListener;
        this.shopItems = shopItems;
        this.sellActivity = sellActivity;
        mHeight = height;
        mTransformation = new RoundedCornersTransformation(
                ResHelper.getDimensPx(R.dimen.corners_size),
                0, RoundedCornersTransformation.CornerType.BOTTOM);
    }

    private ShopItem getItem(int position) {
        return shopItems.get(position);
    }

    @Override
    public ShopItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_shop_item, parent, false);
        ShopItemViewHolder holder = new ShopItemViewHolder(v);
        // The size is set once per created holder, not on each bind, because all tiles share the
        // same height.
        holder.setSize(mHeight);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ShopItemViewHolder holder, int position) {
        ShopItem shopItem = getItem(position);

        holder.name.setText(shopItem.getName());
        if (!shopItem.isHide()) {
            if (shopItem.getPathToPhoto() != null) {
                File file = new File(shopItem.getPathToPhoto());
                // If the file is missing, ic_no_photo is loaded instead. The hidden drawable stays
                // as the placeholder while Glide loads.
                Glide.with(sellActivity).load(!file.exists()
                        ? R.drawable.ic_no_photo : file)
                        .apply(new RequestOptions()
                                .transform(mTransformation)
                                .fitCenter()
                                .placeholder(R.drawable.hidden))
                        .into(holder.photo);
            } else {
                Glide.with(sellActivity).load(R.drawable.ic_no_photo)
                        .apply(new RequestOptions()
                                .transform(mTransformation)
                                .fitCenter()
                                .placeholder(R.drawable.hidden))
                        .into(holder.photo);
            }

            holder.root.setOnClickListener(this);
            // onClick reads this tag back to find the item, so it has to be refreshed on each
            // bind.
            holder.root.setTag(position);
            holder.name.setVisibility(View.VISIBLE);
        } else {
            // Hidden tiles use centerCrop so the hidden image fills the tile, while photos use
            // fitCenter.
            Glide.with(sellActivity).load(R.drawable.hidden)
                    .apply(new RequestOptions()
                            .transform(mTransformation)
                            .centerCrop()
                            .placeholder(R.drawable.hidden)
                    )
                    .into(holder.photo);
            holder.name.setVisibility(View.GONE);
            // The listener is cleared explicitly because a recycled holder may still carry the
            // listener from a visible item.
            holder.root.setOnClickListener(null);
        }

        // Long press is registered for hidden and visible tiles alike, so hidden items can still
        // be dragged.
        holder.root.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mDragStartListener.onStartDrag(holder);
                return true;
            }
        });
    }

    @Override
    public void onItemDismiss(int position) {
        shopItems.remove(position);
        notifyItemRemoved(position);
        // Items after the removed one shift down by one, so they are rebound to update their
        // position tags. For example, removing index 1 from 5 items leaves 4 and rebinds positions
        // 1 to 3.
        notifyItemRangeChanged(position, shopItems.size() - position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Adjacent swaps move the item like an insertion rather than a direct swap. Moving index 1
        // to 3 swaps (1,2) and then (2,3), so the item lands at 3 and the old items at 2 and 3
        // move to 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(shopItems, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(shopItems, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
        // Every tile is rebound so that each root tag matches its new index before the next tap or
        // move.
        notifyItemRangeChanged(0, shopItems.size());
        mIsNeedToReorder = true;
        return true;
    }

    public void reorderItems() {
        // Each item's current list index becomes its stored position, with one transaction per
        // item.
        for (int i = 0; i < shopItems.size(); i++) {
            final ShopItem shopItem = shopItems.get(i);
            final int position = i;
            RealmDBHelper.performTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    shopItem.setPosition(position);
                    // copyToRealmOrUpdate inserts the item or replaces the stored object with the
                    // same primary key, so it needs ShopItem to have a primary key.
                    realm.copyToRealmOrUpdate(shopItem);
                }
            });
        }
        mIsNeedToReorder = false;
    }

    @Override
    public int getItemCount() {
        return shopItems.size();
    }

    @Override
    public void onClick(final View view) {
        // Only tile roots register this listener, and only while their item is not hidden.
        if (view.getId() == R.id.shop_item_root) {

            // The tile dims to half opacity over 50 ms and then returns to full opacity over 50
            // ms. setAlpha in each end callback pins the exact final value.
            view.animate()
                    .alpha(0.5f)
                    .setDuration(50)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setAlpha(0.5f);
                            view.animate().alpha(1).setInterpolator(new OvershootInterpolator()).setDuration(50).setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    view.setAlpha(1f);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {

                                }
                            });
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
            view.playSoundEffect(SoundEffectConstants.CLICK);
            // The item is added to the order right away and does not wait for the animation to
            // finish.
            sellActivity.addItemToOrder(getItem((int) view.getTag()));
        }
    }

    static class ShopItemViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView photo;
        final View root;

        ShopItemViewHolder(View v) {
            super(v);
            root = v.findViewById(R.id.shop_item_root);
            photo = v.findViewById(R.id.item_photo);
            name = v.findViewById(R.id.item_name_txt);
        }

        /**
         * Both dimensions take the same value, and requestLayout makes the changed layout params
         * take effect.
         */
        public void setSize(int height) {
            root.getLayoutParams().height = height;
            root.getLayoutParams().width = height;
            root.requestLayout();
        }
    }
}
