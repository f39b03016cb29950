/*
 * Lists show cases on the settings screen with title, column count and a visibility switch. A
 * clean tap on a row opens AddShowCaseFragment with that show case's id and position, and a switch
 * change stores the inverted hide flag in a Realm transaction. Rows carry their position as view
 * tags, read back by the touch and switch callbacks; the results held here are never replaced.
 */
package com.fenvoza.lite.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.SettingsActivity;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.fragments.AddShowCaseFragment;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.cyvaria.tools.ResHelper;

import io.realm.Realm;
import io.realm.RealmResults;

public class SettingsShowCaseListAdapter extends RecyclerView.Adapter<SettingsShowCaseListAdapter.ViewHolder> implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
    private final RealmResults<ShowCase> mShowCases;

    private final SettingsActivity settingsActivity;
    /**
     * Shared by all rows: set when a gesture is cancelled or leaves the view so the following
     * ACTION_UP opens nothing.
     */
    private boolean mIsOnMove;
    private boolean mIsCanToDelete;
    private final LayoutInflater mLayoutInflater;

    public SettingsShowCaseListAdapter(Context context, RealmResults<ShowCase> aItems) {
        mLayoutInflater = LayoutInflater.from(context);
        mShowCases = aItems;
        // The context must be a SettingsActivity, or this cast throws ClassCastException.
        settingsActivity = (SettingsActivity) context;
    }

    public ShowCase getItem(int position) {
        return mShowCases.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.settings_show_case_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final ShowCase item = getItem(position);

        holder.nameTxt.setText(item.getTitle());
        holder.columnsTxt.setText(String.valueOf(item.getColumns()));
        // The adapter is the touch listener for every row; this tag tells onTouch which show case
        // was tapped.
        holder.root.setTag(position);
        holder.root.setOnTouchListener(this);

        holder.hideBtn.setTag(position);
        // Checked means visible, and the tag is set before this call, so a callback fired on a
        // recycled holder refers to the row now bound.
        holder.hideBtn.setChecked(!item.isHide());
        holder.hideBtn.setOnCheckedChangeListener(this);
    }

    @Override
    public int getItemCount() {
        return mShowCases.size();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Same gesture rules as the shop item list: DOWN highlights, CANCEL or OUTSIDE clears and
        // marks moved, UP clears and opens the editor only for an unmoved tap; returning true
        // consumes every event.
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
                    bundle.putInt("Show_case_id", getItem((Integer) view.getTag()).getId());
                    bundle.putInt("Show_case_position", (Integer) view.getTag());
                    AddShowCaseFragment fragment = new AddShowCaseFragment();
                    fragment.setArguments(bundle);
                    fragment.show(settingsActivity.getSupportFragmentManager(), "");
                }
                mIsOnMove = false;
                break;
        }
        return true;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        // Switching off stores hide as true; the position in the tag must be within mShowCases.
        final ShowCase item = getItem((Integer) compoundButton.getTag());
        RealmDBHelper.performTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                item.setHide(!isChecked);
                compoundButton.setClickable(false);
                realm.copyToRealmOrUpdate(item);
                compoundButton.setClickable(true);
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, e.g. the third row has id 2, so a show case's id shifts when rows
        // before it are added or removed.
        return position;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTxt;
        final TextView columnsTxt;
        final SwitchCompat hideBtn;

        public ViewHolder(View itemView) {
            super(itemView);
            // Assigned here although declared after the constructor; Java allows a final field to
            // be set in the constructor wherever it is declared.
            root = itemView.findViewById(R.id.settings_show_case_item_root);
            nameTxt = (TextView) itemView.findViewById(R.id.settings_show_case_item_name);
            columnsTxt = (TextView) itemView.findViewById(R.id.txt_settings_show_case_columns);
            hideBtn = (SwitchCompat) itemView.findViewById(R.id.settings_show_case_show_hide_btn);
        }

        final View root;
    }
}
