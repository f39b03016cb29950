/*
 * List adapter for a report whose rows pair an order item with a count, drawn with the same
 * preview layout as the order adapters. The name and unit price come from the order item key. The
 * count and line total use the entry's Integer value, not the item's own count.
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

import java.util.List;
import java.util.Map;

public class ReportAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    /**
     * Each entry's value is the count shown for its key and multiplied into the line total.
     */
    private final List<Map.Entry<OrderItem, Integer>> mReportRows;

    public ReportAdapter(Context context, List<Map.Entry<OrderItem, Integer>> reportRows) {
        mLayoutInflater = LayoutInflater.from(context);
        mReportRows = reportRows;
    }


    @Override
    public int getCount() {
        return mReportRows.size();
    }

    @Override
    public Map.Entry<OrderItem, Integer> getItem(int i) {
        return mReportRows.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        Map.Entry<OrderItem, Integer> itemToBuy = getItem(i);
        // Only new rows are inflated and tagged with a holder; recycled rows reuse the holder from
        // their tag.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.layout_order_item_preview, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.nameTxt.setText(itemToBuy.getKey().getItem().getName());
        holder.countTxt.setText(String.valueOf(itemToBuy.getValue()));
        holder.price.setText(String.valueOf(itemToBuy.getKey().getPrice()));
        // The line total is the key's price times the entry value, e.g. price 1.5 with value 4
        // gives 6, formatted by roundToSting.
        holder.priceSummary.setText(CandyBusinessHelper.roundToSting(itemToBuy.getKey().getPrice() * itemToBuy.getValue()));

        return view;
    }

    /**
     * Holds the four text views of the preview row, looked up once per inflated view.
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
