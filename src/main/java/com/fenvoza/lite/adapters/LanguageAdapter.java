/*
 * List adapter over language codes: each row shows the language's name written in that language
 * and passed through the app's capitalizeString helper. It also keeps a selected index that the
 * caller sets and reads.
 */
package com.fenvoza.lite.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoza.lite.R;
import com.fenvoza.lite.app.CandyBusinessApp;

import java.util.List;
import java.util.Locale;

public class LanguageAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private final List<String> mLanguageList;
    /**
     * Kept for the caller: written by setSelectedIndex and read by getSelectedIndex, 0 until first
     * set.
     */
    private int selectedIndex;

    public LanguageAdapter(Context context, List<String> languageList) {
        this.mLanguageList = languageList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mLanguageList.size();
    }

    @Override
    public String getItem(int i) {
        return mLanguageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        final String lang = getItem(position);

        // Only new rows are inflated and given a tagged holder; recycled rows read the holder back
        // from their tag.
        if (view == null) {
            view = mLayoutInflater.inflate(R.layout.layout_language_item, viewGroup, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The language and the display locale are both built from the code, so "de" gives German
        // named in German and "fr" gives French named in French. capitalizeString matters for
        // names such as French, whose own name starts in lower case.
        holder.langName.setText(CandyBusinessApp.capitalizeString(new Locale(lang).getDisplayLanguage(new Locale(lang))));
        return view;
    }

    public void setSelectedIndex(int ind) {
        selectedIndex = ind;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Holds the row's image and name views; getView sets only the name.
     */
    public static class ViewHolder {
        final ImageView langImg;
        final TextView langName;

        public ViewHolder(View v) {
            langImg = (ImageView) v.findViewById(R.id.img_language);
            langName = (TextView) v.findViewById(R.id.txt_language);
        }
    }
}
