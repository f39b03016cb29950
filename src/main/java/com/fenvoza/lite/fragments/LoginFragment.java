/*
 * Password prompt for one user, whose login arrives in the UserLogin argument and is looked up
 * through RealmDBHelper. onCreateView loads that user first, then binds the views. A confirm click
 * either opens MainActivity as that user or shows an error toast.
 */
package com.fenvoza.lite.fragments;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.MainActivity;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.utils.RealmDBHelper;

public class LoginFragment extends DialogFragment implements View.OnClickListener {

    private EditText mPassword;
    private View mConfirmBtn;
    private TextView mUserName;
    private User mUser;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.enter_password_layout, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Must run before setUI, which reads mUser's login; without a UserLogin argument mUser
        // stays null.
        getTransaction();
        initUI(view);
        setUI();
        return view;
    }

    private void initUI(View view) {
        mPassword = (EditText) view.findViewById(R.id.edt_password_user);
        mUserName = (TextView) view.findViewById(R.id.txt_user_name);
        mConfirmBtn = view.findViewById(R.id.btn_confirm_user);
    }

    private void setUI() {
        // Shows whose password is being asked for, taken from the user loaded in getTransaction.
        mUserName.setText(mUser.getLogin());
        mConfirmBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm_user) {
            // Exact, case-sensitive comparison of the typed text with the stored password.
            if (mPassword.getText().toString().equals(mUser.getPassword())) {
                final Intent intent = new Intent(getActivity(), MainActivity.class);
                // MainActivity receives the login under the same UserLogin key. Finishing the host
                // removes the login screen so Back does not return to it.
                intent.putExtra("UserLogin", mUser.getLogin());
                startActivity(intent);
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), R.string.title_incorrect_password, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void getTransaction() {
        if (getArguments() != null) {
            mUser = RealmDBHelper.getUserByLogin(getArguments().getString("UserLogin"));
        }
    }
}
