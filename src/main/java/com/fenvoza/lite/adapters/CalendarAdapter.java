/*
 * Expandable list adapter over a live Realm result of orders. Each group row is an order showing
 * its number, time, total and payment icon, and its children are the order's items with count and
 * line total. A group's delete button asks for confirmation, removes the order at its tagged
 * position inside a Realm transaction and refreshes the list. The delete button is hidden for
 * user-level accounts. Ids are plain positions rather than stable ids, so rows are rebound by
 * index after each change.
 */
package com.fenvoza.lite.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.lite.R;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.utils.CandyBusinessHelper;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.cyvaria.tools.ResHelper;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalendarAdapter extends BaseExpandableListAdapter {

    /**
     * Loaded once per class and shared by every group row; each bind picks one of the two by
     * isExpanded.
     */
    private final static Drawable ARROW_DOWN = ResHelper.getDrawable(R.drawable.ic_action_down);
    private final static Drawable ARROW_UP = ResHelper.getDrawable(R.drawable.ic_action_up);
    @SuppressLint("SimpleDateFormat")
    private final SimpleDateFormat dateFormat = new SimpleDateFormat(ResHelper.getString(R.string.time_format));
    private final LayoutInflater mLayoutInflater;
    /**
     * Live Realm results: a delete made through them changes getGroupCount and shifts every later
     * index.
     */
    private final RealmResults<Order> mOrderList;


    public CalendarAdapter(Context context, RealmResults<Order> orderList) {
        this.mLayoutInflater = LayoutInflater.from(context);
        this.mOrderList = orderList;
    }

    @Override
    public int getGroupCount() {
        return mOrderList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Read from the order's item list at call time, so an order with no items expands to
        // nothing.
        return mOrderList.get(groupPosition).getOrderItems().size();
    }

    @Override
    public Order getGroup(int groupPosition) {
        return mOrderList.get(groupPosition);
    }

    @Override
    public OrderItem getChild(int groupPosition, int childPosition) {
        return mOrderList.get(groupPosition).getOrderItems().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Position-based ids go with hasStableIds returning false; after a delete, the same id can
        // name a different order.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        // Reuses convertView when one is given; the tag and the listener below are set again on
        // each bind, so a recycled row acts on its new position.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.layout_group_view, parent, false);
        }

        Order order = getGroup(groupPosition);

        final TextView orderNumberTxt = (TextView) convertView.findViewById(R.id.order_number_txt);
        final TextView orderTimeTxt = (TextView) convertView.findViewById(R.id.order_time_txt);
        final TextView orderSumTxt = (TextView) convertView.findViewById(R.id.order_sum_txt);
        ImageView orderArrow = (ImageView) convertView.findViewById(R.id.order_arrow);
        ImageView deleteOrderBtn = (ImageView) convertView.findViewById(R.id.delete_order_btn);
        ImageView paymentTypeImg = (ImageView) convertView.findViewById(R.id.payment_type_img);

        // Stores the position on the button and reads it back at click time, e.g. tapping the
        // button on row 2 deletes index 2 of mOrderList.
        deleteOrderBtn.setTag(groupPosition);

        if (isExpanded) {
            orderArrow.setImageDrawable(ARROW_UP);
        } else {
            orderArrow.setImageDrawable(ARROW_DOWN);
        }

        deleteOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(mLayoutInflater.getContext())
                        .setTitle(R.string.title_removing)
                        .setMessage(R.string.title_are_you_sure_to_delete_check)
                        .setNegativeButton(R.string.title_no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.title_yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                RealmDBHelper.performTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // Runs inside RealmDBHelper's transaction because Realm
                                        // allows deletes only in a write transaction;
                                        // notifyDataSetChanged afterwards redraws from the
                                        // shrunken results.
                                        mOrderList.deleteFromRealm((Integer) view.getTag());
                                    }
                                });
                                notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });

        // Numbers count down from the top: with 5 orders, position 0 shows 5 and position 4 shows
        // 1.
        orderNumberTxt.setText(String.valueOf(getGroupCount() - groupPosition));
        // The order date is passed to new Date, which reads it as milliseconds since the epoch.
        orderTimeTxt.setText(dateFormat.format(new Date(order.getDate())));
        orderSumTxt.setText(CandyBusinessHelper.roundToSting(order.getPrice()));
        // Payment type 0 shows the cash icon; any other value shows the credit card icon.
        paymentTypeImg.setImageResource(order.getPaymentType() == 0 ? R.drawable.ic_cash : R.drawable.ic_credit_card);

        // Compares the access type with the text of the title_user resource; accounts that match
        // get no delete button.
        if (CandyBusinessApp.getCurrentUser().getTypeOfAccess().equals(ResHelper.getString(R.string.title_user))) {
            deleteOrderBtn.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        OrderItem orderItem = getChild(groupPosition, childPosition);
        // A new row is inflated on every call rather than reusing convertView; the holder only
        // groups the looked-up text views.
        View view = mLayoutInflater.inflate(R.layout.layout_order_item_preview, parent, false);
        ViewHolder holder = new ViewHolder(view);
        view.setTag(holder);


        holder.nameTxt.setText(orderItem.getItem().getName());
        holder.countTxt.setText(String.valueOf(orderItem.getCount()));
        holder.price.setText(String.valueOf(orderItem.getPrice()));
        // The line total is unit price times count, e.g. 2.5 × 3 gives 7.5, formatted by
        // roundToSting, while the unit price beside it is printed raw with String.valueOf.
        holder.priceSummary.setText(CandyBusinessHelper.roundToSting(orderItem.getPrice() * orderItem.getCount()));

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Item rows are for display only and cannot be selected.
        return false;
    }

    /**
     * Holds the four text views of an order item preview row, each looked up once from the given
     * view.
     */
    public static class ViewHolder {
        public final TextView nameTxt;
        public final TextView countTxt;
        public final TextView price;
        public final TextView priceSummary;

        public ViewHolder(View v) {
            nameTxt = (TextView) v.findViewById(R.id.order_item_name_txt);
            countTxt = (TextView) v.findViewById(R.id.order_item_count_txt);
            price = (TextView) v.findViewById(R.id.order_item_price);
            priceSummary = (TextView) v.findViewById(R.id.order_item_sum_price);
        }
    }
}
