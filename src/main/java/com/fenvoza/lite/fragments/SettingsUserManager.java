/*
 * Settings screen listing all users from RealmDBHelper through SettingsUsersAdapter in a vertical
 * RecyclerView, reloading when an UpdateUsersListEvent arrives.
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
import com.fenvoza.lite.adapters.SettingsUsersAdapter;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.events.UpdateUsersListEvent;
import com.fenvoza.lite.utils.RealmDBHelper;

import io.realm.RealmResults;

import org.greenrobot.eventbus.Subscribe;

public class SettingsUserManager extends CandyBusinessFragment {


    private RecyclerView mRecyclerView;
    private RealmResults<User> mUsers;
    private SettingsUsersAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_list_users, container, false);
        initUI(view);
        setUI();
        return view;
    }

    private void initUI(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.settings_showcase_rv);
    }

    private void setUI() {
        // This is the same query whose index order AddUserFragment relies on when it deletes a
        // user by position.
        mUsers = RealmDBHelper.getAllUsers();
        mAdapter = new SettingsUsersAdapter(getParentActivity(), mUsers);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Subscribe
    public void onEvent(UpdateUsersListEvent event) {
        // Posted by AddUserFragment after a save or delete. Users are re-queried and the adapter
        // is notified 333 ms later through a Handler.
        mUsers = RealmDBHelper.getAllUsers();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 333);
    }
}
