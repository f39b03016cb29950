/*
 * Shows the stored users in a horizontal carousel, tracks which one sits in the center, and opens
 * a login dialog for that user. When no users exist, a placeholder is shown instead, and tapping
 * it opens an add-user dialog. onCreate loads a banner ad and then calls initUI before setUI,
 * because setUI uses the views that initUI looks up. The carousel's center-selection listener
 * writes selectedUserPosition, which onClick reads to choose the login. An UpdateUsersListEvent
 * re-runs the user query, enables login and hides the placeholder once users exist, and refreshes
 * the adapter.
 */
package com.fenvoza.lite.activities;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.adapters.UsersPagerAdapter;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.events.UpdateUsersListEvent;
import com.fenvoza.lite.fragments.AddUserFragment;
import com.fenvoza.lite.fragments.LoginFragment;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import io.realm.RealmResults;

import org.greenrobot.eventbus.Subscribe;

public class SelectUserActivity extends CandyBusinessActivity implements View.OnClickListener{
    private View mEmptyView;
    private TextView mEmptyViewUserName;
    private RecyclerView mRecyclerView;
    private View mLoginBtn;
    /**
     * The query runs during field initialization, before onCreate, and onEvent replaces it.
     */
    private RealmResults<User> usersRealmResults = RealmDBHelper.getAllUsers();
    private CarouselLayoutManager layoutManager;
    private ImageView mEmptyViewPhoto;
    /**
     * Adapter position of the centered carousel item, set by the selection listener; it stays 0
     * until the first callback arrives.
     */
    private int selectedUserPosition;
    private UsersPagerAdapter usersPagerAdapter;
    private User mSelectedUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        initUI();
        setUI();
    }

    private void setUI() {
        layoutManager = new CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL, true);
        // At most four items are drawn, and the zoom listener scales each item by its distance
        // from the center.
        layoutManager.setMaxVisibleItems(4);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener());
        layoutManager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(final int adapterPosition) {
                selectedUserPosition = adapterPosition;
                // With no users there is no entry to read a login from, so the toast is skipped.
                if (usersRealmResults.size()>0) {
                    Toast.makeText(SelectUserActivity.this, usersPagerAdapter.getUserByPosition(adapterPosition).getLogin(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The listener above reads usersPagerAdapter only when it fires later, so creating the
        // adapter after attaching the listener is fine.
        usersPagerAdapter = new UsersPagerAdapter(this, usersRealmResults);

        mRecyclerView.setAdapter(usersPagerAdapter);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Snaps the nearest item to the center when scrolling stops, which fires the
        // center-selection callback.
        mRecyclerView.addOnScrollListener(new CenterScrollListener());
        // Login is enabled only when at least one user exists, so onClick's lookup at
        // selectedUserPosition has an item to read.
        if (usersRealmResults.size()>0)
        { mLoginBtn.setEnabled(true);
            mEmptyView.setVisibility(View.GONE);
        }
        else {
            mLoginBtn.setEnabled(false);
            mEmptyView.setVisibility(View.VISIBLE);
            // Only the placeholder gets this handler, and its clicks reach the empty_view case in
            // onClick.
            mEmptyView.setOnClickListener(this::onClick);
            Glide.with(CandyBusinessApp.getAppContext())
                    .load(R.drawable.add_new_user)
                    .apply(new RequestOptions().fitCenter().circleCrop())
                    .into(mEmptyViewPhoto);
            mEmptyViewUserName.setText(R.string.title_create_new_user);
        }

        mLoginBtn.setOnClickListener(this);
    }

    private void initUI() {
        mEmptyView = findViewById(R.id.empty_view);
        mRecyclerView = (RecyclerView) findViewById(R.id.user_view);
        mLoginBtn = findViewById(R.id.login_btn);
        mEmptyViewPhoto = mEmptyView.findViewById(R.id.user_img);
        mEmptyViewUserName = mEmptyView.findViewById(R.id.user_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                Bundle bundle = new Bundle();
                // The selected user's login is handed to the dialog under the key "UserLogin".
                bundle.putString("UserLogin", usersRealmResults.get(selectedUserPosition).getLogin());
                LoginFragment loginDialog = new LoginFragment();
                loginDialog.setArguments(bundle);
                loginDialog.show(getSupportFragmentManager(), "");
                break;
            case R.id.empty_view:
                Bundle bundle2 = new Bundle();
                // Passes a true "FromSelect" flag to the add-user dialog.
                bundle2.putBoolean("FromSelect", true);
                AddUserFragment addUserDialog = new AddUserFragment();
                addUserDialog.setArguments(bundle2);
                addUserDialog.show(getSupportFragmentManager(), "");
                break;
            }
        }

    @Subscribe
    public void onEvent(UpdateUsersListEvent event) {
        // Re-queries all users; the placeholder is hidden and login enabled only when the new
        // result is non-empty.
        usersRealmResults = RealmDBHelper.getAllUsers();
        if (usersRealmResults.size()>0)
        { mLoginBtn.setEnabled(true);
            mEmptyView.setVisibility(View.GONE);
        }
        usersPagerAdapter.notifyDataSetChanged();
    }
}
