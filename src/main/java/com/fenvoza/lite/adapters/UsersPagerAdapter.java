/*
 * Pages through users from a Realm result set, showing each user's login and a circular photo on
 * one page. getUserByPosition lets a caller map the current page index back to its User, using the
 * same indexing as the pages.
 */
package com.fenvoza.lite.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.User;

import io.realm.RealmResults;

import java.io.File;

public class UsersPagerAdapter extends RecyclerView.Adapter<UsersPagerAdapter.ViewHolder> {
    private Context mContext;
    private RealmResults<User> usersRealmResults;

    public UsersPagerAdapter(Context context, RealmResults<User> users) {
        mContext = context;
        usersRealmResults = users;
    }

    /**
     * The position must be within 0 to getItemCount() - 1, matching the page index the
     * RecyclerView shows.
     */
    public User getUserByPosition(int position) {
        return usersRealmResults.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_user, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.mUserName.setText(usersRealmResults.get(position).getLogin());
        // A null photo path and a path to a missing file both fall back to the ic_no_photo
        // drawable, still cropped to a circle.
        if (usersRealmResults.get(position).getPathToPhoto() != null) {
            if (new File(usersRealmResults.get(position).getPathToPhoto()).exists()) {
                // Glide loads with the application context rather than mContext, so the request is
                // not tied to the hosting screen's lifecycle.
                Glide.with(CandyBusinessApp.getAppContext()).load(new File(usersRealmResults.get(position).getPathToPhoto()))
                        .apply(new RequestOptions()
                                .fitCenter()
                                .circleCrop())
                        .into(holder.mUserPhoto);
            } else {
                Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo)
                        .apply(new RequestOptions()
                                .fitCenter()
                                .circleCrop())
                        .into(holder.mUserPhoto);
            }
        } else {
            Glide.with(CandyBusinessApp.getAppContext()).load(R.drawable.ic_no_photo)
                    .apply(new RequestOptions()
                            .fitCenter()
                            .circleCrop())
                    .into(holder.mUserPhoto);
        }
    }

    @Override
    public int getItemCount() {
        return usersRealmResults.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView mUserPhoto;
        TextView mUserName;

        public ViewHolder(View itemView) {
            super(itemView);
            mUserPhoto = itemView.findViewById(R.id.user_img);
            mUserName = itemView.findViewById(R.id.user_name);
        }
    }
}
