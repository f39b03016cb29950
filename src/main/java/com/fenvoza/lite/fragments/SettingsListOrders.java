/*
 * Settings screen listing every shop item from RealmDBHelper in a vertical RecyclerView through
 * SettingsOrdersListAdapter. Toolbar searches go to the adapter's filter, and an
 * UpdateShopItemsListEvent triggers a delayed refresh.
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
import com.fenvoza.lite.activities.SettingsActivity;
import com.fenvoza.lite.adapters.SettingsOrdersListAdapter;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.events.UpdateShopItemsListEvent;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.fenvoza.lite.utils.Searchable;

import io.realm.RealmResults;

import org.greenrobot.eventbus.Subscribe;

public class SettingsListOrders extends CandyBusinessFragment implements Searchable {

    private RecyclerView mRecyclerView;
    private View mHeaderView;
    private RealmResults<ShopItem> mShopItems;
    private SettingsOrdersListAdapter mAdapter;
    private String searchKey;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_list_orders, container, false);
        initUI(view);
        setUI();
        ((SettingsActivity) getParentActivity()).getToolBar().hideSearch(this);
        return view;
    }

    private void initUI(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.settings_orders_rv);
        mHeaderView = View.inflate(getContext(), R.layout.settings_order_header, null);
    }

    private void setUI() {
        mShopItems = RealmDBHelper.getShopItemsAll();
        // The adapter receives the parent activity and this RealmResults instance.
        mAdapter = new SettingsOrdersListAdapter(getParentActivity(), mShopItems);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Subscribe
    public void onEvent(UpdateShopItemsListEvent event) {
        // Re-queries all shop items, then notifies the adapter 333 ms later. The notification goes
        // through a Handler on the current thread's looper instead of running immediately.
        mShopItems = RealmDBHelper.getShopItemsAll();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 333);
    }

    @Override
    public void performSearch(String query) {
        // Filtering is done entirely by the adapter; the query is also kept in searchKey.
        searchKey = query;
        mAdapter.filter(query);
    }
}
