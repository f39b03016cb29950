/*
 * A dialog that creates a new show case or edits an existing one, covering its title and column
 * count. onCreateView inflates the layout, wires the save, clear and delete buttons, loads the
 * edited show case from the arguments and then starts loading an interstitial ad. Saving checks
 * that both fields are filled, writes the show case and posts UpdateShopItemsListEvent before
 * dismissing. Deletion is refused while any shop item belongs to the show case; a confirmed
 * deletion removes the entry at the argument-supplied position of RealmDBHelper.getAllShowCases().
 */
package com.fenvoza.lite.fragments;

import android.graphics.Color;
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
import android.widget.EditText;
import android.widget.Toast;

import com.fenvoza.lite.R;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.events.UpdateShopItemsListEvent;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import org.greenrobot.eventbus.EventBus;

public class AddShowCaseFragment extends DialogFragment implements View.OnClickListener {

    public static final int CAMERA_REQUEST = 777;

    private EditText mName;

    private EditText mColumns;
    private String mPath;
    private boolean mIsCanToDelete;
    /**
     * Null when creating a new show case; set from the "Show_case_id" argument in edit mode.
     */
    private ShowCase edShowCase;
    private View mDeleteBtn;
    /**
     * The index of the edited show case in RealmDBHelper.getAllShowCases(). deleteShowCase removes
     * the entry at this index, so it has to match that list's order.
     */
    private int position;
    private View mSaveBtn;
    private View mClearBtn;
    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_showcase, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // initUI must run before setUI and getTransaction, because both of them use the views it
        // finds.
        initUI(view);
        setUI();
        getTransaction();
        // The ad is created and loaded each time the view is built; it is shown after a save or a
        // confirmed delete only if it has loaded by then.
        mInterstitialAd = new InterstitialAd(CandyBusinessApp.getAppContext());
        mInterstitialAd.setAdUnitId(getString(R.string.title_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        return view;
    }

    private void initUI(View view) {

        mName = view.findViewById(R.id.show_case_name_edt);
        mSaveBtn = view.findViewById(R.id.show_case_save_btn);
        mClearBtn = view.findViewById(R.id.show_case_clear_btn);
        mColumns = view.findViewById(R.id.show_case_columns_edt);
        mDeleteBtn = view.findViewById(R.id.show_case_delete_btn);


    }

    private void setUI() {

        mSaveBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.show_case_save_btn:  {
                // Name is checked before columns, and columns are only checked for being
                // non-empty; the number is parsed later in createAndSaveShowCase.
                if (TextUtils.isEmpty(mName.getText().toString())) {
                    Toast.makeText(getContext(), R.string.title_fill_field_name, Toast.LENGTH_SHORT).show();
                }
                else if (TextUtils.isEmpty(mColumns.getText().toString())) {
                    Toast.makeText(getContext(), "Fill the field colums", Toast.LENGTH_SHORT).show();
                }
                else {
                    createAndSaveShowCase();
                    EventBus.getDefault().post(new UpdateShopItemsListEvent());
                    dismiss();
                }
                break;
            }


            case R.id.show_case_clear_btn:
                                          clearFields();
                                            break;
            case R.id.show_case_delete_btn:
                                            // When show cases exist, any shop item whose show case
                                            // id equals this one sets the flag to false, and
                                            // deleteShowCase shows the "already in use" toast and
                                            // returns. With no shop items at all, the flag is
                                            // true. When no show cases exist, deleteShowCase runs
                                            // with the flag's previous value, which is false on
                                            // first use.
                                            if (RealmDBHelper.getAllShowCases().size() > 0) {
                                                if (RealmDBHelper.getShopItemsAll().size() > 0) {
                                                    for (ShopItem shopItem : RealmDBHelper.getShopItemsAll()) {
                                                        if (shopItem.getShowCase().getId() == edShowCase.getId()) {
                                                            mIsCanToDelete = false;
                                                            deleteShowCase();
                                                            return;
                                                        }
                                                        else {
                                                            mIsCanToDelete = true;
                                                        }
                                                    }
                                                }
                                                else {
                                                    mIsCanToDelete = true;
                                                }
                                                deleteShowCase();
                                            }
                                            else {
                                                deleteShowCase();
                                            }
                                            break;


        }
    }

    private void clearFields() {
        mName.setText("");
        mColumns.setText("");
    }

    private void createAndSaveShowCase() {
        // A new show case takes its id from RealmDBHelper.getIdForShowCase and its fields
        // directly. Only the edit branch wraps the setters in a transaction. The column text goes
        // through Integer.parseInt, so "3" becomes 3.
        if (edShowCase == null) {
            edShowCase = new ShowCase();
            edShowCase.setId(RealmDBHelper.getIdForShowCase());
            edShowCase.setTitle(mName.getText().toString());
            edShowCase.setColumns(Integer.parseInt(mColumns.getText().toString()));
            Toast.makeText(getContext(), R.string.title_added, Toast.LENGTH_SHORT).show();

        }
        else {
            RealmDBHelper.performTransaction((realm) -> {
                edShowCase.setTitle(mName.getText().toString());
                edShowCase.setColumns(Integer.parseInt(mColumns.getText().toString()));
            });
            Toast.makeText(getContext(), R.string.title_edited, Toast.LENGTH_SHORT).show();

        }

        // Both branches hand the object to addShowCase, so an edited show case goes through the
        // same store call as a new one.
        RealmDBHelper.addShowCase(edShowCase);

        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    private void getTransaction() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key. The "Show_case_id" and
            // "Show_case_position" keys must match the caller's arguments.
            int showCaseId = getArguments().getInt("Show_case_id");
            position = getArguments().getInt("Show_case_position");
            edShowCase = RealmDBHelper.getShowCaseById(showCaseId);
            mName.setText(String.valueOf(edShowCase.getTitle()));
            mColumns.setText(String.valueOf(edShowCase.getColumns()));

        }
        else {
            // No arguments means a new show case, so the delete button is hidden and disabled.
            mDeleteBtn.setEnabled(false);
            mDeleteBtn.setVisibility(View.INVISIBLE);

        }
    }


    private void deleteShowCase() {
        if (mIsCanToDelete) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.title_removing)
                    .setMessage(R.string.title_are_you_sure_to_remove_show_case)
                    .setPositiveButton(R.string.title_yes, (dialog, which) -> {
                        RealmDBHelper.performTransaction((realm) -> {
                            // Removes by index rather than by id, using the position taken from
                            // the arguments. Inside the same transaction, it posts the refresh,
                            // shows the ad if it is loaded, closes the dialog and shows the toast.
                            RealmDBHelper.getAllShowCases().deleteFromRealm(position);
                            EventBus.getDefault().post(new UpdateShopItemsListEvent());

                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                            dismiss();
                            Toast.makeText(getActivity(), R.string.title_deleted, Toast.LENGTH_SHORT).show();
                        });
                    })
                    .setNegativeButton(R.string.title_no, (dialog, which) -> {
                        // Closes only the confirmation; the edit dialog stays open.
                        dialog.dismiss();
                    })
                    .show();
        }
        else
            Toast.makeText(getActivity().getBaseContext(), R.string.title_this_category_allready_use, Toast.LENGTH_SHORT).show();

    }


}
