/*
 * Supplies the pages of the sell screen, one ShowCaseFragment per show case from
 * RealmDBHelper.getShowCases(). Each page gets only the show case's title and column count as
 * arguments, and the page count is the size of those results at each getCount call.
 */
package com.fenvoza.lite.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.fragments.ShowCaseFragment;
import com.fenvoza.lite.utils.RealmDBHelper;

import io.realm.RealmResults;

public class SellPagerAdapter extends FragmentStatePagerAdapter {
    private final RealmResults<ShowCase> showCaseRealmResults;

    public SellPagerAdapter(FragmentManager fm) {
        super(fm);
        // Queried once per adapter; getItem and getCount both index into these same results.
        showCaseRealmResults = RealmDBHelper.getShowCases();
    }

    @Override
    public Fragment getItem(int position) {
        ShowCaseFragment fragment = new ShowCaseFragment();
        Bundle args = new Bundle();
        // Positions run from 0 to getCount() minus 1, and the keys here are the names the fragment
        // finds in its arguments.
        args.putString("showCaseTitle", showCaseRealmResults.get(position).getTitle());
        args.putInt("showCaseColumns", showCaseRealmResults.get(position).getColumns());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return showCaseRealmResults.size();
    }
}
