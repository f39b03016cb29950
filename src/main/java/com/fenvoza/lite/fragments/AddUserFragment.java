/*
 * Dialog for creating a user or editing an existing one, saving the result through RealmDBHelper.
 * onCreateView wires the views, then getTransaction reads the arguments to pick one of three
 * forms: a fresh form, a forced-admin form, or an edit form that preloads the stored user. Photos
 * arrive asynchronously. The camera and gallery buttons hand off to the host activity, and the
 * chosen path comes back as a PhotoEvent over EventBus, so the fragment stays registered from
 * onCreate until onDetach. A successful save or delete posts UpdateUsersListEvent so user lists
 * can reload, and may show the preloaded interstitial ad.
 */
package com.fenvoza.lite.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.CandyBusinessActivity;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.User;
import com.fenvoza.lite.events.PhotoEvent;
import com.fenvoza.lite.events.UpdateUsersListEvent;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvaria.tools.ResHelper;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddUserFragment extends DialogFragment implements View.OnClickListener {

    private EditText mLogin, mPassword;
    private Spinner mAccessTypeSpinner;
    private View mSaveBtn, mClearBtn, mDeleteBtn, mDeletePhotoBtn;
    private ImageView mPhotoView, mLeftBtn, mRightBtn;
    /**
     * Order matters: index 0 is the admin title and index 1 the user title, matching the 0/1
     * mapping used in getTransaction and createAndSaveUser.
     */
    private final String[] accessTypes = {ResHelper.getString(R.string.title_admin), ResHelper.getString(R.string.title_user)};
    private ArrayAdapter<String> mSpinnerAdapter;
    /**
     * Null while creating a new user. It is set when editing from the UserLogin argument, or once
     * a new user is built in createAndSaveUser, and its nullness decides which save branch runs.
     */
    private User edUser;
    /**
     * Index of the edited user in RealmDBHelper.getAllUsers(), passed in as UserLogin_position.
     * deleteUser removes the object at this index, so it must match that list's order.
     */
    private int position;
    /**
     * Photo file path saved with the user. It is filled from the stored user or a PhotoEvent, set
     * to null by deletePhoto, and set to an empty string by clearFields.
     */
    private String mPath;
    /**
     * Set by the spinner listener; the save path refuses to proceed while it is still null.
     */
    private String mAccessType;
    private InterstitialAd mInterstitialAd;
    private MaterialDialog choosePhoto;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus rejects registering the same subscriber twice, so this check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The ad is requested as soon as the fragment is created so it has time to load before a
        // save or delete. Both of those show it only if isLoaded reports true.
        mInterstitialAd = new InterstitialAd(CandyBusinessApp.getAppContext());
        mInterstitialAd.setAdUnitId(getString(R.string.title_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate; after detaching, PhotoEvents no longer reach
        // this dialog.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_add_user, container, false);
        // The no-title feature has to be requested before the dialog's content is set, which
        // DialogFragment does after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // initUI must run before setUI, and both before getTransaction. getTransaction selects
        // spinner items and toggles buttons that exist, with an adapter attached, only after the
        // first two calls.
        initUI(view);
        setUI();
        getTransaction();
        return view;
    }

    /**
     * Picks the form mode from the arguments. No arguments means a plain new user with delete
     * hidden. FromSelect true forces the admin entry (index 0) and locks the spinner. A non-empty
     * UserLogin switches to edit mode. Arguments with neither leave the delete button as the
     * layout defines it.
     */
    private void getTransaction() {
        if (getArguments() != null) {
            if (getArguments().getBoolean("FromSelect")) {
                mAccessTypeSpinner.setSelection(0);
                mAccessTypeSpinner.setEnabled(false);
                mDeleteBtn.setEnabled(false);
                mDeleteBtn.setVisibility(View.INVISIBLE);
            } else {
                if (!TextUtils.isEmpty(getArguments().getString("UserLogin"))) {
                    String userLogin = getArguments().getString("UserLogin");
                    position = getArguments().getInt("UserLogin_position");
                    // Loading edUser here is what makes createAndSaveUser take its update branch
                    // later.
                    edUser = RealmDBHelper.getUserByLogin(userLogin);
                    mLogin.setText(String.valueOf(edUser.getLogin()));
                    // Login and access type are locked while editing, which is why the update
                    // branch writes only password and photo.
                    mLogin.setEnabled(false);
                    mPath = edUser.getPathToPhoto();
                    // A stored type equal to the admin title maps to index 0 and anything else to
                    // index 1, matching accessTypes.
                    final int type = edUser.getTypeOfAccess().equals(ResHelper.getString(R.string.title_admin)) ? 0 : 1;
                    mAccessTypeSpinner.setSelection(type);
                    mAccessTypeSpinner.setEnabled(false);
                    if (!TextUtils.isEmpty(edUser.getPathToPhoto())) {
                        Glide.with(this)
                                .load(new File(edUser.getPathToPhoto()))
                                .apply(new RequestOptions().
                                        transform(new RoundedCornersTransformation(ResHelper.getDimensPx(R.dimen.corners_size), 0))
                                        .centerCrop())
                                .into(mPhotoView);
                    }
                    mPassword.setText(String.valueOf(edUser.getPassword()));
                    mDeleteBtn.setEnabled(true);
                    mDeleteBtn.setVisibility(View.VISIBLE);
                }
            }
        } else {
            mDeleteBtn.setEnabled(false);
            mDeleteBtn.setVisibility(View.INVISIBLE);
        }
    }

    private void initUI(View v) {
        mLogin = (EditText) v.findViewById(R.id.user_login_edt);
        mPassword = (EditText) v.findViewById(R.id.user_password_edt);
        mAccessTypeSpinner = (Spinner) v.findViewById(R.id.user_access_type_spinner);
        mSaveBtn = v.findViewById(R.id.user_save_btn);
        mClearBtn = v.findViewById(R.id.user_clear_btn);
        mDeleteBtn = v.findViewById(R.id.user_delete_btn);
        mDeletePhotoBtn = v.findViewById(R.id.delete_photo_btn);
        mPhotoView = (ImageView) v.findViewById(R.id.user_item_photo);

        // The camera and gallery buttons live in a separate layout shown inside the
        // MaterialDialog, not in the fragment's own view. Their clicks still route to this
        // fragment's onClick.
        final View btnLayoutView = View.inflate(getActivity(), R.layout.btn_layout, null);
        mLeftBtn = (ImageView) btnLayoutView.findViewById(R.id.left_btn);
        mRightBtn = (ImageView) btnLayoutView.findViewById(R.id.right_btn);

        choosePhoto = new MaterialDialog.Builder(getActivity())
                .title(R.string.title_select_photo)
                .customView(btnLayoutView, true)
                .build();
    }

    private void setUI() {
        // All buttons, including the two inside the photo chooser dialog, share the single onClick
        // switch keyed by view id.
        mSaveBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mPhotoView.setOnClickListener(this);
        mLeftBtn.setImageResource(R.drawable.ic_camera);
        mRightBtn.setImageResource(R.drawable.ic_galery);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        mDeletePhotoBtn.setOnClickListener(this);
        mSpinnerAdapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, accessTypes);
        mSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mAccessTypeSpinner.setAdapter(mSpinnerAdapter);
        mAccessTypeSpinner.setSelection(-1);
        mAccessTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The chosen label is stored, not its index; only its nullness is checked before
                // saving.
                mAccessType = mSpinnerAdapter.getItem(i);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_save_btn:
                // Checks run in order: login, password, access type. The first one that fails
                // shows its toast and stops the save, leaving the dialog open.
                if (TextUtils.isEmpty(mLogin.getText().toString())) {
                    Toast.makeText(getContext(), R.string.title_fill_field_login, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(mPassword.getText().toString())) {
                    Toast.makeText(getContext(), R.string.title_fill_field_password, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (mAccessType == null) {
                    Toast.makeText(getContext(), R.string.title_select_type_of_access, Toast.LENGTH_SHORT).show();
                    break;
                }
                // createAndSaveUser shows its own toast when it rejects the input, so here the
                // dialog simply stays open.
                if (!createAndSaveUser()) {
                    break;
                }
                // Tells list screens such as SettingsUserManager to reload before the dialog
                // closes.
                EventBus.getDefault().post(new UpdateUsersListEvent());
                dismiss();
                break;
            case R.id.user_clear_btn:
                clearFields();
                break;
            case R.id.user_item_photo:
                choosePhoto.show();
                break;
            // Both chooser buttons cast the host to CandyBusinessActivity, so this dialog must be
            // shown from that activity. The picked photo comes back through onEvent as a
            // PhotoEvent.
            case R.id.left_btn:
                ((CandyBusinessActivity) getActivity()).openCamera(false);
                choosePhoto.dismiss();
                break;
            case R.id.right_btn:
                ((CandyBusinessActivity) getActivity()).openGallery(false);
                choosePhoto.dismiss();
                break;
            case R.id.user_delete_btn:
                deleteUser();
                break;
            case R.id.delete_photo_btn:
                deletePhoto();
                break;
        }
    }

    /**
     * Clears only the in-memory path and the preview; the stored user changes when the form is
     * next saved.
     */
    private void deletePhoto() {
        mPath = null;
        mPhotoView.setImageDrawable(null);
    }

    /**
     * Deletion is allowed only when the signed-in user is an admin and is not deleting their own
     * login. The delete button is visible only in edit mode, where edUser is set.
     */
    private void deleteUser() {
        if (CandyBusinessApp.getCurrentUser().getTypeOfAccess().equals(ResHelper.getString(R.string.title_admin)) && !CandyBusinessApp.getCurrentUser().getLogin().equals(edUser.getLogin())) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.title_removing)
                    .setMessage(R.string.title_are_you_sure_to_remove_user)
                    .setPositiveButton(R.string.title_yes, (dialog, which) -> {
                        RealmDBHelper.performTransaction(realm -> {
                            // Deletes by index rather than by login, relying on position matching
                            // the current order of getAllUsers.
                            RealmDBHelper.getAllUsers().deleteFromRealm(position);
                            EventBus.getDefault().post(new UpdateUsersListEvent());
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            // The ad check, dismiss and toast all run inside the transaction
                            // callback, after the delete call.
                            dismiss();
                            Toast.makeText(getActivity(), R.string.title_deleted, Toast.LENGTH_SHORT).show();
                        });
                    })
                    .setNegativeButton(R.string.title_no, (dialog, which) -> {
                        dialog.dismiss();
                    })
                    .show();
        } else {
            Toast.makeText(getActivity(), R.string.title_can_not_remove_user, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns false, after a toast, when a new user would be a second admin or would reuse an
     * existing login. For example, with an admin already stored and the spinner on the admin
     * entry, it stops before anything is written. Otherwise it writes the fields inside a
     * transaction, hands the user to addUser, shows a toast and possibly the ad, and clears the
     * form.
     */
    private boolean createAndSaveUser() {
        if (edUser == null) {
            if (RealmDBHelper.isAdminExist() && mAccessTypeSpinner.getSelectedItem().equals(ResHelper.getString(R.string.title_admin))) {
                Toast.makeText(getContext(), R.string.title_admin_allready_exist, Toast.LENGTH_SHORT).show();
                return false;
            }
            if (RealmDBHelper.isUserWithLoginExist(mLogin.getText().toString())) {
                Toast.makeText(getContext(), R.string.title_user_with_login_allready_exist, Toast.LENGTH_SHORT).show();
                return false;
            }
            edUser = new User();
            RealmDBHelper.performTransaction(realm -> {
                edUser.setLogin(mLogin.getText().toString());
                edUser.setPassword(mPassword.getText().toString());
                // Stores the access type as 0 for admin and 1 for user, the same indices as
                // accessTypes.
                edUser.setTypeOfAccess(mAccessTypeSpinner.getSelectedItem().equals(ResHelper.getString(R.string.title_admin)) ? 0 : 1);
                edUser.setPathToPhoto(mPath);
            });
        } else {
            RealmDBHelper.performTransaction(realm -> {
                // Editing writes only the password and photo path because login and access type
                // are locked in edit mode.
                edUser.setPassword(mPassword.getText().toString());
                edUser.setPathToPhoto(mPath);
            });
        }
        // Runs for both branches, so an edited user is passed to addUser as well as a new one.
        RealmDBHelper.addUser(edUser);
        Toast.makeText(getContext(), R.string.title_added, Toast.LENGTH_SHORT).show();
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
        clearFields();
        return true;
    }

    /**
     * Resets login, password, spinner, preview and path so the form can take another entry after a
     * save.
     */
    private void clearFields() {
        mLogin.setText("");
        mPassword.setText("");
        mAccessTypeSpinner.setSelection(-1);
        mAccessType = "";
        mPhotoView.setImageDrawable(null);
        mPath = "";
    }

    @Subscribe
    public void onEvent(PhotoEvent event) {
        // Delivered after the host activity returns a camera or gallery image. The preview gets
        // the same rounded corners as edit mode, and the path is kept for the next save.
        Glide.with(this)
                .load(event.getPath())
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(ResHelper.getDimensPx(R.dimen.corners_size), 0)))
                .into(mPhotoView);
        mPath = event.getPath();
    }
}
