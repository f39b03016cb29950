/*
 * Shows the lines of a sale order in a RecyclerView, one row per OrderItem with product name,
 * count, unit price and line total. Rows only display data; every change (plus, minus, a long
 * press on minus, or a count typed into a dialog) is passed to the SellActivity given to the
 * constructor. The adapter reads the list it was given directly by position and never calls a
 * notify method itself, so rows change only after the list's owner notifies it.
 */
package com.fenvoza.lite.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.SellActivity;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.utils.CandyBusinessHelper;
import com.fenvoza.lite.utils.FontHelper;
import com.cyvaria.tools.ResHelper;

import java.util.List;

public class SellOrderAdapter extends RecyclerView.Adapter<SellOrderAdapter.OrderViewHolder> {

    /**
     * Kept by reference, not copied, so the list that SellActivity changes is the same one the
     * rows index into.
     */
    private final List<OrderItem> mOrderItems;
    private final SellActivity sellActivity;
    /**
     * Looked up once and reused by every count dialog to show and toggle the soft keyboard.
     */
    private final InputMethodManager imm;

    public SellOrderAdapter(List<OrderItem> pOrderItems, SellActivity pSellActivity) {
        sellActivity = pSellActivity;
        mOrderItems = pOrderItems;
        imm = (InputMethodManager) sellActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private OrderItem getItem(int position) {
        return mOrderItems.get(position);
    }

    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View result = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_order_item, parent, false);
        return new OrderViewHolder(result);
    }

    @Override
    public void onBindViewHolder(final OrderViewHolder holder, int position) {
        // Captured as final for the listeners below; they are set again on every bind, so a
        // recycled holder always acts on the item it currently shows.
        final OrderItem item = getItem(position);

        holder.nameTxt.setText(item.getItem().getName());
        holder.countTxt.setText(String.valueOf(item.getCount()));
        holder.countTxt.setTag(item);
        // Tapping the count opens a dialog with its own EditText instead of editing the row field
        // in place.
        holder.countTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Inflated with no parent, which is why the lint warning is suppressed; each tap
                // builds a new EditText and dialog.
                @SuppressLint("InflateParams") final EditText input = (EditText) View.inflate(sellActivity, R.layout.edit_text_layout, null);
                FontHelper.setHelveticaLightFontToView(input);

                final AlertDialog alertDialog = new AlertDialog.Builder(sellActivity)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Empty input closes the dialog with no change; text that parseInt
                                // rejects, such as 99999999999 (over Integer.MAX_VALUE
                                // 2147483647), shows the too-big message instead.
                                if (!TextUtils.isEmpty(input.getText())) {
                                    try {
                                        sellActivity.setItemCount(item.getItem(), Integer.parseInt(input.getText().toString()));
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                        Toast.makeText(sellActivity, R.string.title_too_big_number, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        })
                        .create();
                alertDialog.setTitle(ResHelper.getString(R.string.fill_quantity_of_items));
                alertDialog.setView(input);
                input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The keyboard's Done key confirms like OK, but empty text here throws
                        // NumberFormatException and shows the incorrect-number message while the
                        // dialog stays open; returning true consumes the Done action.
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            try {
                                int items = Integer.parseInt(input.getText().toString());
                                // Toggles the keyboard that was shown after the dialog opened, so
                                // it closes before the dialog is dismissed.
                                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                                sellActivity.setItemCount(item.getItem(), items);
                                if (alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }
                            } catch (NumberFormatException e) {
                                Toast.makeText(sellActivity, R.string.title_incorrect_number, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }
                        return false;
                    }
                });

                alertDialog.show();
                // Requested only after show(), once the EditText is attached to the dialog window.
                imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
                holder.nameTxt.requestFocus();
            }
        });
        holder.price.setText(String.valueOf(item.getItem().getPrice()));
        // Line total is unit price times count, e.g. price 40 and count 3 give 120, formatted by
        // roundToSting.
        holder.priceSummary.setText(CandyBusinessHelper.roundToSting(item.getItem().getPrice() * item.getCount()));
        holder.minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short tap on minus passes the product to removeItemFromOrder.
                sellActivity.removeItemFromOrder(item.getItem());
            }
        });
        holder.plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on plus passes the product to addItemToOrder.
                sellActivity.addItemToOrder(item.getItem());
            }
        });
        holder.minusBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on minus calls removeAllItemFromOrder; returning true consumes the
                // long press so no short click follows it.
                sellActivity.removeAllItemFromOrder(item.getItem());
                return true;
            }
        });
    }


    @Override
    public int getItemCount() {
        return mOrderItems.size();
    }

    /**
     * Caches the row's child views, found once when the row layout is inflated.
     */
    static class OrderViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTxt;
        final EditText countTxt;
        final View plusBtn;
        final View minusBtn;
        final TextView price;
        final TextView priceSummary;

        OrderViewHolder(View itemView) {
            super(itemView);
            nameTxt = (TextView) itemView.findViewById(R.id.order_item_name_txt);
            countTxt = (EditText) itemView.findViewById(R.id.order_item_count_txt);
            plusBtn = itemView.findViewById(R.id.order_item_add_btn);
            minusBtn = itemView.findViewById(R.id.order_item_minus_btn);
            price = (TextView) itemView.findViewById(R.id.order_item_price);
            priceSummary = (TextView) itemView.findViewById(R.id.order_item_sum_price);
        }
    }
}
