/*
 * Shows each user from a Realm result set as a settings row with photo, login, password and access
 * level, and opens an AddUserFragment dialog for the row that is tapped. onBindViewHolder stores
 * each row's adapter position in the root view's tag and registers the adapter as that view's
 * touch listener. onTouch reads the tag back on ACTION_UP to look up the user and pass its login
 * and position to the dialog. The mIsOnMove flag is shared by all rows: it is reset on ACTION_DOWN
 * and set on ACTION_CANCEL or ACTION_OUTSIDE, so only an uninterrupted press opens the dialog.
 */
package com.fenvoza.lite.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.SettingsActivity;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.fragments.AddUserFragment;
import com.cyvaria.tools.ResHelper;

import io.realm.RealmResults;

import java.io.File;

public class SettingsUsersAdapter extends RecyclerView.Adapter<SettingsUsersAdapter.ViewHolder> implements View.OnClickListener, View.OnTouchListener {
    private final RealmResults<User> mUsers;
    /**
     * Comes from casting the constructor's Context; its fragment manager hosts the edit dialog.
     */
    private final SettingsActivity settingsActivity;
    /**
     * Shared across all rows, which works because only one touch gesture is tracked at a time.
     */
    private boolean mIsOnMove;

    public SettingsUsersAdapter(Context context, RealmResults<User> users) {
        mUsers = users;
        // The cast throws ClassCastException if the adapter is created with any Context other than
        // a SettingsActivity.
        settingsActivity = (SettingsActivity) context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.settings_user_manager_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // There is no ACTION_MOVE case, so dragging a finger inside the row neither clears the
        // highlight nor blocks the dialog.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setBackgroundColor(ResHelper.getColor(R.color.main_blue_ultra_light));
                mIsOnMove = false;
                break;
            case MotionEvent.ACTION_UP:
                v.setBackgroundColor(ResHelper.getColor(R.color.main_transparent));
                if (!mIsOnMove) {
                    final Bundle args = new Bundle();
                    // The tag is the Integer set in onBindViewHolder, so the cast unboxes the
                    // current adapter position, and getItem maps it to the user.
                    args.putString("UserLogin", getItem((int) v.getTag()).getLogin());
                    args.putInt("UserLogin_position", (int) v.getTag());
                    AddUserFragment fragment = new AddUserFragment();
                    fragment.setArguments(args);
                    fragment.show(settingsActivity.getSupportFragmentManager(), "");
                }

                mIsOnMove = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                v.setBackgroundColor(ResHelper.getColor(R.color.main_transparent));
                mIsOnMove = true;
                break;
        }

        // Returning true for every action consumes the whole gesture, so this listener keeps
        // receiving the events up to ACTION_UP.
        return true;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        User user = getItem(position);

        // A null path and a path to a file that no longer exists both fall back to the ic_no_photo
        // drawable.
        if (user.getPathToPhoto() != null) {
            if (new File(user.getPathToPhoto()).exists()) {
                Glide.with(CandyBusinessApp.getAppContext()).load(new File(user.getPathToPhoto()))
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userPhoto);
            } else {
                Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo)
                        .apply(new RequestOptions().fitCenter())
                        .into(viewHolder.userPhoto);
            }
        } else {
            Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo)
                    .apply(new RequestOptions().fitCenter())
                    .into(viewHolder.userPhoto);
        }


        viewHolder.rootView.setOnTouchListener(this);
        // The tag is rewritten on every bind, so a recycled row always reports the position it
        // currently shows.
        viewHolder.rootView.setTag(position);
        viewHolder.loginTxt.setText(user.getLogin());

        viewHolder.passTxt.setText(user.getPassword());

        viewHolder.accessLevelTxt.setText(user.getTypeOfAccess());
    }

    @Override
    public int getItemCount() {
        return mUsers.size();
    }

    public User getItem(int position) {
        return mUsers.get(position);
    }

    @Override
    public void onClick(View v) {

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView loginTxt, passTxt, accessLevelTxt;
        final View rootView;
        final ImageView userPhoto;

        public ViewHolder(View v) {
            super(v);
            rootView = v.findViewById(R.id.root);
            loginTxt = v.findViewById(R.id.user_manager_login_txt);
            passTxt = v.findViewById(R.id.user_manager_pass_txt);
            accessLevelTxt = v.findViewById(R.id.user_manager_level_access);
            userPhoto = v.findViewById(R.id.settings_user_item_photo);
        }
    }
}
