/*
 * Supplies ShowCase titles to a spinner, reusing each row's inflated view through a ViewHolder
 * kept in the view's tag. getItemId returns the ShowCase's own id, not its position, so
 * selection-by-id callbacks receive that id.
 */
package com.fenvoza.lite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvoza.lite.R;
import com.fenvoza.lite.data.ShowCase;

import java.util.List;

public class ShowCaseSpinnerAdapter extends BaseAdapter {
    private final LayoutInflater mLayoutInflater;
    private final List<ShowCase> caseRealmResults;

    public ShowCaseSpinnerAdapter(Context context, List<ShowCase> cases) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        caseRealmResults = cases;
    }

    @Override
    public int getCount() {
        return caseRealmResults.size();
    }

    @Override
    public ShowCase getItem(int position) {
        return caseRealmResults.get(position);
    }

    @Override
    public long getItemId(int position) {
        return caseRealmResults.get(position).getId();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ShowCase showCase = getItem(position);

        ViewHolder holder;
        // A new row is inflated only when the spinner offers no view to reuse. Otherwise the
        // holder stored in the tag skips the findViewById lookup.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.spinner_item, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameTxt.setText(showCase.getTitle());
        return view;
    }

    public static class ViewHolder {
        final TextView nameTxt;

        public ViewHolder(View v) {
            nameTxt = v.findViewById(R.id.spinner_showcase_title);
        }
    }
}
