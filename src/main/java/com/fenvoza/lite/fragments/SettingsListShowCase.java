/*
 * Settings screen listing every showcase from RealmDBHelper in a vertical RecyclerView through
 * SettingsShowCaseListAdapter. The list is refreshed when shop items change.
 */
package com.fenvoza.lite.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoza.lite.R;
import com.fenvoza.lite.adapters.SettingsShowCaseListAdapter;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.events.UpdateShopItemsListEvent;
import com.fenvoza.lite.utils.RealmDBHelper;

import io.realm.RealmResults;

import org.greenrobot.eventbus.Subscribe;

public class SettingsListShowCase extends CandyBusinessFragment {

    private RecyclerView mRecyclerView;
    private RealmResults<ShowCase> mShowCases;
    private SettingsShowCaseListAdapter mAdapter;
    private View mHeaderView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_settings_list_show_case, container, false);
        initUI(view);
        setUI();
        return view;
    }

    private void initUI(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.settings_showcase_rv);
        mHeaderView = View.inflate(getContext(), R.layout.settings_show_case_header, null);
    }

    private void setUI() {
        // The adapter receives this RealmResults instance together with the parent activity.
        mShowCases = RealmDBHelper.getAllShowCases();
        mAdapter = new SettingsShowCaseListAdapter(getParentActivity(), mShowCases);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Subscribe
    public void onEvent(UpdateShopItemsListEvent event) {
        // Shop item changes also trigger this list: showcases are re-queried and the adapter is
        // notified after a 333 ms delay on a Handler.
        mShowCases = RealmDBHelper.getAllShowCases();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 333);
    }
}
