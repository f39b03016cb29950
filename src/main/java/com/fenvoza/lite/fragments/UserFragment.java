/*
 * Shows one user's login and photo. onCreate looks the user up in the Realm database by the
 * "userName" argument before any view exists, and onCreateView inflates the layout, binds the two
 * views and then fills them. Glide loads the stored photo file into the image view with fitCenter,
 * or a no-photo drawable when no path is stored or the file no longer exists.
 */
package com.fenvoza.lite.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.fenvoza.lite.utils.RealmDBHelper;

import java.io.File;

public class UserFragment extends CandyBusinessFragment {

    private ImageView mUserPhoto;
    private TextView mUserName;
    private User mUser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments holding a "userName" string; the user is read once per creation and
        // reused by every later setUI call.
        mUser = RealmDBHelper.getUserByLogin(getArguments().getString("userName"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_user, container, false);

        // initUI must come first, since setUI writes into the views it finds.
        initUI(rootView);
        setUI();

        return rootView;
    }

    private void initUI(View rootView){
        mUserPhoto = rootView.findViewById(R.id.user_img);
        mUserName = rootView.findViewById(R.id.user_name);
    }

    private void setUI(){
        mUserName.setText(mUser.getLogin());
        if (mUser.getPathToPhoto() != null) {
            if (new File(mUser.getPathToPhoto()).exists()) {
                // Glide is given the application context, so the load follows the app's lifecycle
                // rather than this fragment's.
                Glide.with(CandyBusinessApp.getAppContext())
                        .load(new File(mUser.getPathToPhoto()))
                        .apply(new RequestOptions()
                                .fitCenter())
                        .into(mUserPhoto);
            } else {
                Glide.with(CandyBusinessApp.getAppContext())
                        .load(R.drawable.ic_no_photo)
                        .apply(new RequestOptions()
                                .fitCenter())
                        .into(mUserPhoto);
            }
        }else {
            Glide.with(CandyBusinessApp.getAppContext())
                    .load(R.drawable.ic_no_photo)
                    .apply(new RequestOptions()
                            .fitCenter())
                    .into(mUserPhoto);
        }
    }
}
