/*
 * List adapter that shows the items of one order from a Realm list, one preview row per item with
 * name, count, unit price and line total. Rows are recycled through a tagged ViewHolder.
 */
package com.fenvoza.lite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.lite.R;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.utils.CandyBusinessHelper;

import io.realm.RealmList;

/**
 * Package-private, so only classes in the adapters package can create it.
 */
class OrdersListAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * Kept as the given reference, so getCount and getView read its current contents at each call.
     */
    private final RealmList<OrderItem> mOrderItems;

    public OrdersListAdapter(Context context, RealmList<OrderItem> orderItems) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mOrderItems = orderItems;
    }

    @Override
    public int getCount() {
        return mOrderItems.size();
    }

    @Override
    public OrderItem getItem(int i) {
        return mOrderItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the row positions.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        final OrderItem orderItem = getItem(position);
        // New rows get a holder stored as their tag and recycled rows read it back, so the view
        // lookups run once per row view.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.layout_order_item_preview, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameTxt.setText(orderItem.getItem().getName());
        holder.countTxt.setText(String.valueOf(orderItem.getCount()));
        // Like the calendar and report adapters, the price shown is the one stored on the order
        // item, so later price changes leave past orders as they were.
        holder.price.setText(String.valueOf(orderItem.getPrice()));
        // The line total is price times count, e.g. 2.5 × 4 gives 10, formatted by roundToSting,
        // while the unit price above is printed raw.
        holder.priceSummary.setText(CandyBusinessHelper.roundToSting(orderItem.getPrice() * orderItem.getCount()));

        return view;
    }

    /**
     * Lookups for the four text views of the shared order item preview layout.
     */
    public static class ViewHolder {
        final TextView nameTxt;
        final TextView countTxt;
        final TextView price;
        final TextView priceSummary;

        public ViewHolder(View v) {
            nameTxt = (TextView) v.findViewById(R.id.order_item_name_txt);
            countTxt = (TextView) v.findViewById(R.id.order_item_count_txt);
            price = (TextView) v.findViewById(R.id.order_item_price);
            priceSummary = (TextView) v.findViewById(R.id.order_item_sum_price);
        }
    }
}
