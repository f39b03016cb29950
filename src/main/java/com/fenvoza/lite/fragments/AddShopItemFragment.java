/*
 * A dialog that creates a new shop item or edits an existing one, covering name, price, barcode,
 * photo path and show case. onCreateView inflates the layout, wires the listeners and a spinner
 * adapter over the shared showCases list, and then fills the fields from the stored item when
 * arguments are present. While the dialog is registered on EventBus, from onCreate until onDetach,
 * PhotoEvent and PasteCodeEvent update the photo path and the barcode. Camera, gallery and scanner
 * are started through the hosting SettingsActivity. Saving validates the fields, writes the item
 * inside a Realm transaction and posts UpdateShopItemsListEvent. Deletion is refused while any
 * order contains the item.
 */
package com.fenvoza.lite.fragments;

import android.content.Intent;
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
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.fenvoza.lite.R;
import com.fenvoza.lite.activities.SettingsActivity;
import com.fenvoza.lite.adapters.ShowCaseSpinnerAdapter;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.data.Order;
import com.fenvoza.lite.data.OrderItem;
import com.fenvoza.lite.data.ShopItem;
import com.fenvoza.lite.data.ShowCase;
import com.fenvoza.lite.events.PasteCodeEvent;
import com.fenvoza.lite.events.PhotoEvent;
import com.fenvoza.lite.events.UpdateShopItemsListEvent;
import com.fenvoza.lite.utils.RealmDBHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.cyvaria.tools.ResHelper;

import java.io.File;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddShopItemFragment extends DialogFragment implements View.OnClickListener {

    private EditText mName;
    private EditText mPrice;
    private EditText mBarCode;
    private Spinner mShowCaseSpinner;
    private ImageView mPhotoView;
    /**
     * Photo file path stored as the item's pathToPhoto. It comes from the edited item or from a
     * PhotoEvent. clearFields sets it to "" and deletePhoto sets it to null; getTransaction treats
     * both as no photo through TextUtils.isEmpty.
     */
    private String mPath;
    /**
     * Written by the delete branch of onClick and read by deleteOrder, which either asks for
     * confirmation or shows a refusal toast.
     */
    private boolean mIsCanToDelete;
    /**
     * Null for a new item until createAndSaveShopItem creates one; set from the arguments in edit
     * mode. The barcode check in save compares against this item's own barcode.
     */
    private ShopItem edShopItem;
    private View mDeleteBtn;
    private int position;
    private View mSaveBtn;
    private View mClearBtn;
    private ImageView mScanBarCode;
    /**
     * Set only by the spinner's selection listener. Saving is blocked while it is null.
     */
    private ShowCase mSelectedShowCase;
    /**
     * Filled once when the fragment instance is constructed, and it also backs the spinner
     * adapter. Edit mode may append the edited item's show case to it.
     */
    private final List<ShowCase> showCases = RealmDBHelper.getAllAvailableShowCases();
    private ShowCaseSpinnerAdapter mSpinnerAdapter;
    private MaterialDialog choosePhoto;
    private ImageView mLeftBtn;
    private ImageView mRightBtn;
    private View mDeletePhotoBtn;
    /**
     * Created and loaded in onCreate. It is shown after a save or a confirmed delete, and only if
     * loading has finished by then.
     */
    private InterstitialAd mInterstitialAd;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The guard keeps the fragment from registering twice, because EventBus rejects a second
        // register call for the same subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);


        mInterstitialAd = new InterstitialAd(CandyBusinessApp.getAppContext());
        mInterstitialAd.setAdUnitId(getString(R.string.title_ad));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate so that no events reach a detached fragment.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_shop_item, container, false);
        // Removes the dialog's title bar and makes its window background transparent, so that only
        // the inflated layout is drawn.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The order matters. initUI finds the views, setUI attaches listeners and creates
        // mSpinnerAdapter, and getTransaction then uses both the views and that adapter.
        initUI(view);
        setUI();
        getTransaction();


        return view;
    }


    /**
     * Edit mode fills the fields from the stored item. Without arguments the dialog creates a new
     * item, and the delete button is hidden and disabled.
     */
    private void getTransaction() {
        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key. The keys "Shop_item_id" and
            // "Shop_item_position" must match whatever the caller put into the arguments.
            int itemId = getArguments().getInt("Shop_item_id");
            position = getArguments().getInt("Shop_item_position");

            edShopItem = RealmDBHelper.getShopItemById(itemId);

            mName.setText(String.valueOf(edShopItem.getName()));
            mPrice.setText(String.valueOf(edShopItem.getPrice()));
            mPath = edShopItem.getPathToPhoto();
            // The stored photo is loaded only when a path exists, cropped to centre and drawn with
            // rounded corners whose radius comes from the corners_size dimension.
            if (!TextUtils.isEmpty(edShopItem.getPathToPhoto())) {
                Glide.with(this)
                        .load(new File(edShopItem.getPathToPhoto()))
                        .apply(new RequestOptions()
                                .transform(new RoundedCornersTransformation(ResHelper.getDimensPx(R.dimen.corners_size), 0))
                                .centerCrop()

                        )
                        .into(mPhotoView);
            }
            if (!TextUtils.isEmpty(edShopItem.getBarCode()))
            mBarCode.setText(edShopItem.getBarCode());

        // A full show case is not offered for new items, but the edited item's own one is.
        if (!showCases.contains(edShopItem.getShowCase())) {
            showCases.add(edShopItem.getShowCase());
            mSpinnerAdapter.notifyDataSetChanged();
        }
        // Matches by show case id rather than by object equality. The found index is selected, and
        // the selection listener turns it into mSelectedShowCase.
        for (int i =0; i < mSpinnerAdapter.getCount(); i++) {
            if (mSpinnerAdapter.getItem(i).getId() == edShopItem.getShowCase().getId()) {
                mShowCaseSpinner.setSelection(i);
                break;
            }
        }

        } else {
         // No arguments means a new item, so there is nothing to delete.
         mDeleteBtn.setEnabled(false);
         mDeleteBtn.setVisibility(View.INVISIBLE);

        }
    }

    private void initUI(View view) {

        mName = view.findViewById(R.id.shop_item_name_edt);
        mPrice = view.findViewById(R.id.shop_item_price_edt);
        mBarCode = view.findViewById(R.id.shop_item_barcode_edt);
        mShowCaseSpinner = view.findViewById(R.id.shop_item_showcase);
        mScanBarCode =view.findViewById(R.id.shop_item_barcode_scan);
        mPhotoView = view.findViewById(R.id.shop_item_photo);

        mDeletePhotoBtn = view.findViewById(R.id.delete_photo_btn);
        mSaveBtn = view.findViewById(R.id.shop_item_save_btn);
        mClearBtn = view.findViewById(R.id.shop_item_clear_btn);
        mDeleteBtn = view.findViewById(R.id.shop_item_delete_btn);

        // Inflated without a parent, because it becomes the custom view of the photo chooser; its
        // left and right buttons act as camera and gallery.
        View contentView = View.inflate(getActivity(), R.layout.btn_layout, null);


        mLeftBtn  = contentView.findViewById(R.id.left_btn);
        mRightBtn = contentView.findViewById(R.id.right_btn);

        // Built once here and reused each time the photo view is tapped.
        choosePhoto = new MaterialDialog.Builder(getActivity())
                .title(R.string.title_select_photo)
                .customView(contentView,true)

                .build();

    }

    private void setUI() {

        mSaveBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        mDeleteBtn.setOnClickListener(this);
        mPhotoView.setOnClickListener(this);
        mScanBarCode.setOnClickListener(this);

        mLeftBtn.setImageResource(R.drawable.ic_camera);
        mRightBtn.setImageResource(R.drawable.ic_galery);
        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
         // The adapter wraps the same showCases list object, so additions made in getTransaction
         // appear after notifyDataSetChanged.
         mSpinnerAdapter = new ShowCaseSpinnerAdapter(getContext(), showCases);
         mDeletePhotoBtn.setOnClickListener(this);

        mShowCaseSpinner.setAdapter(mSpinnerAdapter);
        mShowCaseSpinner.setPrompt(ResHelper.getString(R.string.title));
        mShowCaseSpinner.setSelection(-1);
        mShowCaseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The only place mSelectedShowCase is set; saving reads it.
                mSelectedShowCase = mSpinnerAdapter.getItem(i);

            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shop_item_save_btn: {
                // Checks run in order and stop at the first failure: name, price (a lone decimal
                // point counts as none), showcase, then barcode. A barcode already in use is
                // rejected unless this is an edit and the text equals the item's own barcode.
                if (TextUtils.isEmpty(mName.getText().toString())) {
                    Toast.makeText(getContext(), R.string.title_fill_field_name, Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(mPrice.getText().toString().replace(".", ""))) {
                    Toast.makeText(getContext(), R.string.title_fill_field_price, Toast.LENGTH_SHORT).show();
                }
                else if (mSelectedShowCase == null) {
                    Toast.makeText(getContext(), R.string.title_select_show_case, Toast.LENGTH_SHORT).show();
                }
                else if (!RealmDBHelper.isBarCodeNotUsing(mBarCode.getText().toString()) &&
                        (edShopItem == null || !mBarCode.getText().toString().equals(edShopItem.getBarCode()))) {
                    Toast.makeText(getActivity(), R.string.title_bar_code_is_allready_exist, Toast.LENGTH_SHORT).show();
                }
                else {
                    // Saves first, then posts the refresh event so that lists reload the stored
                    // data, and only then closes the dialog.
                    createAndSaveShopItem();
                    EventBus.getDefault().post(new UpdateShopItemsListEvent());
                    dismiss();
                }
                break;
            }

            case R.id.delete_photo_btn:
                                            deletePhoto();
                                            break;
            case R.id.shop_item_clear_btn:
                                            clearFields();
                                            break;


            case R.id.shop_item_photo:
                                            choosePhoto.show();
                                            break;
            case R.id.shop_item_barcode_scan:
                                             ((SettingsActivity)getActivity()).openScanCode();
                                            break;
            case R.id.left_btn:
                                            ((SettingsActivity) getActivity()).openCamera(false);
                                            // The chooser closes once the camera or gallery
                                            // request has been handed to the activity.
                                            choosePhoto.dismiss();
                                            break;
            case R.id.right_btn:
                                            ((SettingsActivity) getActivity()).openGallery(false);
                                            choosePhoto.dismiss();
                                            break;


            case R.id.shop_item_delete_btn:
                                          // Walks every order and every order item. The first item
                                          // whose id matches sets the flag to false, lets
                                          // deleteOrder show the refusal toast and returns. For
                                          // example, if only the second of two orders holds this
                                          // item, deletion is refused. With no orders, or with no
                                          // match, the flag is true and a confirmation appears.
                                          if (RealmDBHelper.getAllOrders().size() > 0) {
                                              mIsCanToDelete = true;
                                              for (Order order : RealmDBHelper.getAllOrders()) {
                                                  for (OrderItem orderItem : order.getOrderItems()) {
                                                      if (orderItem.getItem().getId() == edShopItem.getId()) {
                                                          mIsCanToDelete = false;
                                                          deleteOrder();
                                                          return;
                                                      } else {
                                                          mIsCanToDelete = true;

                                                      }
                                                  }
                                              }
                                              deleteOrder();
                                          }
                                          else {
                                              mIsCanToDelete = true;
                                              deleteOrder();
                                          }
                                            break;

        }
    }

    private void createAndSaveShopItem() {
        // Only a new item gets a fresh ShopItem object and the "created" toast; edit mode reuses
        // the loaded item.
        if (edShopItem == null) {
            edShopItem = new ShopItem();
            Toast.makeText(getContext(), R.string.title_created, Toast.LENGTH_SHORT).show();
        }
            // The fields are written inside a Realm transaction. The price text goes through
            // Double.parseDouble, so "12.50" becomes 12.5.
            RealmDBHelper.performTransaction((realm) -> {
                edShopItem.setName(mName.getText().toString());
                edShopItem.setPrice(Double.parseDouble(mPrice.getText().toString()));
                edShopItem.setPathToPhoto(mPath);
                edShopItem.setBarCode(mBarCode.getText().toString());
                edShopItem.setShowCase(mSelectedShowCase);

            });

        RealmDBHelper.addShopItem(edShopItem);

        Toast.makeText(getContext(), R.string.title_changes_saved, Toast.LENGTH_SHORT).show();

        // If the ad has not finished loading, it is skipped for this save.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }

        // Resets the form after saving; onClick then dismisses the dialog.
        clearFields();

    }

    private void clearFields() {
        mName.setText("");
        mPrice.setText("");
        mBarCode.setText("");
        mShowCaseSpinner.setSelection(-1);
        mPhotoView.setImageDrawable(null);
        // Sets the path to an empty string, whereas deletePhoto sets it to null; both count as no
        // photo when the item is reloaded.
        mPath = "";
        mName.setText("");

    }


    @Subscribe
    public void onEvent(PhotoEvent event) {
        // Shows the chosen photo with rounded corners and no centre crop, then records its path so
        // that the next save stores it.
        Glide.with(this)
                .load(event.getPath())
                .apply(new RequestOptions()
                        .transform(new RoundedCornersTransformation(ResHelper.getDimensPx(R.dimen.corners_size), 0))

                )
                .into(mPhotoView);
        mPath = event.getPath();
    }

    private void deletePhoto() {
        mPath = null;
        mPhotoView.setImageDrawable(null);
    }

    @Subscribe
    public void onEvent(PasteCodeEvent event) {

       // Replaces any typed barcode with the received code.
       mBarCode.setText(event.getCode());
    }

    /**
     * Confirms and deletes only when mIsCanToDelete is true; otherwise it shows a toast. A
     * confirmed deletion removes the edited item inside a transaction, posts the refresh event
     * and closes the dialog.
     */
    private void deleteOrder() {
        if (mIsCanToDelete) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.title_removing)
                    .setMessage(R.string.title_are_you_sure_to_remove_position)
                    .setPositiveButton(R.string.title_yes, (dialog, which) -> {
                        RealmDBHelper.performTransaction((realm) -> {
                            // Deletes by an id query, so every stored ShopItem with this id is
                            // removed.
                            realm.where(ShopItem.class).equalTo("id", edShopItem.getId()).findAll().deleteAllFromRealm();
                            // Inside the same transaction, it posts the refresh, closes the
                            // dialog, shows the ad if it is loaded and shows the "deleted" toast.
                            EventBus.getDefault().post(new UpdateShopItemsListEvent());
                            dismiss();
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }

                            Toast.makeText(getActivity().getBaseContext(), R.string.title_deleted, Toast.LENGTH_SHORT).show();
                        });
                    })
                    .setNegativeButton(R.string.title_no, (dialog, which) -> {
                        // Closes only the confirmation; the edit dialog stays open.
                        dialog.dismiss();
                    })
                    .show();
        } else
            Toast.makeText(getActivity().getBaseContext(),R.string.title_this_position_allready_exist,Toast.LENGTH_SHORT).show();
    }








    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // parseActivityResult returns null for results that do not belong to the barcode scanner.
        // A result with null contents means the scan was cancelled.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (scanResult != null) {
            if(scanResult.getContents() == null) {
                Toast.makeText(getContext(), R.string.title_cancelled, Toast.LENGTH_LONG).show();
            } else {
                mBarCode.setText(scanResult.getContents());
                Toast.makeText(getContext(), getString(R.string.title_bar_code_has_been) + scanResult.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }




}
