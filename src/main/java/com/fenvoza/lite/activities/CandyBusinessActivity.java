/*
 * Base activity for the app's screens. It forwards each lifecycle callback to CandyBusinessApp,
 * stays registered with the default EventBus from onCreate to onDestroy, and owns a spinner
 * progress dialog. It also handles results from the ZXing barcode scanner, the gallery selector
 * and the camera picker. Scans become a PasteCodeEvent, and photos have their orientation
 * corrected, are saved back to their file, and become a PhotoEvent. openGallery and openCamera
 * check permissions before starting these flows. mPickerPath is kept in the saved state so a
 * camera result can still be handled after the activity is recreated.
 */
package com.fenvoza.lite.activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.fenvoza.lite.R;
import com.fenvoza.lite.app.CandyBusinessApp;
import com.fenvoza.lite.app.Constants;
import com.fenvoza.lite.events.EmptyEvent;
import com.fenvoza.lite.events.PasteCodeEvent;
import com.fenvoza.lite.events.PhotoEvent;
import com.fenvoza.lite.utils.CameraExifOrientationHelper;
import com.fenvoza.lite.views.SpinnerDialog;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.kbeanie.multipicker.api.CameraImagePicker;
import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.cyvaria.tools.ImageUtils;
import com.cyvaria.tools.ResHelper;

import java.io.File;
import java.io.IOException;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelector;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("Registered")
public class CandyBusinessActivity extends FragmentActivity
        implements CandyBusinessApp.OnNetworkStateChangeListener, ImagePickerCallback {

    private static final String TAG = CandyBusinessActivity.class.getSimpleName();

    private SpinnerDialog mSpinnerDialog;
    /**
     * Set in onDestroy so that the dialog methods do nothing afterwards.
     */
    private boolean mIsDestroyed;
    /**
     * Created by openCamera, or rebuilt in onActivityResult when the activity was recreated while
     * the camera was open.
     */
    private CameraImagePicker mCameraImagePicker;
    private String mPickerPath;
    private String mStartingActivityClassName;

    protected void onCreate(Bundle savedInstanceState) {
        ((CandyBusinessApp) getApplication()).onActivityCreated(this, savedInstanceState);

        // EventBus throws if an object is registered twice, so registration is checked first.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }

        super.onCreate(savedInstanceState);
        mIsDestroyed = false;
        mSpinnerDialog = new SpinnerDialog(this);
        // The camera may outlive this instance, so its output path comes back with the state.
        if (savedInstanceState != null) {
            mPickerPath = savedInstanceState.getString("PickerPath");
        }
    }

    public void showProgressDialog() {
        if (mIsDestroyed) {
            return;
        }
        if (mSpinnerDialog != null && !mSpinnerDialog.isShowing()) {
            mSpinnerDialog.show();
        }
    }

    public void hideProgressDialog() {
        if (mIsDestroyed) {
            return;
        }
        if (mSpinnerDialog != null && mSpinnerDialog.isShowing()) {
            mSpinnerDialog.hide();
        }
    }

    /**
     * Unlike the no-argument version, this does not check for null or whether the dialog is
     * already showing.
     */
    public void showProgressDialog(ProgressWheel.ProgressCallback progressCallback) {
        if (mIsDestroyed) {
            return;
        }
        mSpinnerDialog.show(progressCallback);
    }

    protected void onResume() {
        ((CandyBusinessApp) getApplication()).onActivityResumed(this);
        super.onResume();
    }

    protected void onPause() {
        ((CandyBusinessApp) getApplication()).onActivityPaused(this);
        super.onPause();
    }

    /**
     * hideProgressDialog is called before mIsDestroyed is set; in the other order it would return
     * without hiding the dialog.
     */
    protected void onDestroy() {
        ((CandyBusinessApp) getApplication()).onActivityDestroyed(this);
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        hideProgressDialog();
        mIsDestroyed = true;
    }

    protected void onRestart() {
        ((CandyBusinessApp) getApplication()).onActivityRestarted(this);
        super.onRestart();
    }

    protected void onStart() {
        ((CandyBusinessApp) getApplication()).onActivityStarted(this);
        super.onStart();
    }

    protected void onStop() {
        ((CandyBusinessApp) getApplication()).onActivityStopped(this);
        super.onStop();
    }

    public void finish() {
        ((CandyBusinessApp) getApplication()).onActivityFinished(this);
        super.finish();
    }

    /**
     * The picker path is saved only when there is a bundle to write to.
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            ((CandyBusinessApp) getApplication()).onActivitySaveInstanceState(this, savedInstanceState);
            savedInstanceState.putString("PickerPath", mPickerPath);
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void startActivity(Intent intent) {
        ComponentName componentName = intent.getComponent();
        super.startActivity(intent);
        if (componentName != null) {
            mStartingActivityClassName = componentName.getClassName();
            mStartingActivityClassName = null;
        }
    }

    /**
     * Records the target class name for explicit intents before starting them.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            mStartingActivityClassName = componentName.getClassName();
        }

        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult returns non-null only for the scanner's request code, so scan
        // results are handled first and other results fall through to the gallery and camera
        // branches.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            // Null contents means the user cancelled the scan.
            if (result.getContents() == null) {
                Toast.makeText(this, ResHelper.getString(R.string.title_cancelled), Toast.LENGTH_LONG).show();
            } else {
                EventBus.getDefault().post(new PasteCodeEvent(result.getContents()));
                Toast.makeText(this, ResHelper.getString(R.string.title_scanned) + result.getContents(), Toast.LENGTH_LONG).show();
            }
        } else {
            // The request code openGallery passes to the image selector.
            if (requestCode == Constants.REQUEST_CODE_GALLERY_PHOTOS) {
                // If nothing was selected, this returns early and super.onActivityResult is not
                // called.
                if (data == null || !data.hasExtra("select_result")) {
                    return;
                }
                final List<String> paths = data.getStringArrayListExtra("select_result");
                if (paths == null || paths.isEmpty()) {
                    return;
                }
                try {
                    // Only the first path is used because openGallery limits the selection to one
                    // image.
                    Bitmap bitmap = ImageUtils.getBitmapFromFile(new File(paths.get(0)));
                    bitmap = CameraExifOrientationHelper.modifyOrientation(bitmap, paths.get(0));
                    // save rotated bitmap back to the file
                  ImageUtils.saveBitmapToJPEGFile(bitmap, new File(paths.get(0)), 100);
                    // notify subscribers with the edited image path
                    EventBus.getDefault().post(new PhotoEvent(paths.get(0)));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 4222) {
                if (mCameraImagePicker == null) {
                    mCameraImagePicker = new CameraImagePicker(this);
                    mCameraImagePicker.setImagePickerCallback(this);
                    mCameraImagePicker.reinitialize(mPickerPath);
                }
                mCameraImagePicker.submit(data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With skipPermissionCheck set, the gallery opens without a permission check. Otherwise, missing
     * media permissions are requested and the gallery is not opened in this call.
     */
    public void openGallery(boolean skipPermissionCheck) {
        if (skipPermissionCheck || CandyBusinessApp.hasPermissionsGranted(Constants.MEDIA_PERMISSIONS)) {
            MultiImageSelector.create()
                    .showCamera(false)
                    // single selection
                    .count(1)
                    // start
                    .start(this, Constants.REQUEST_CODE_GALLERY_PHOTOS);
        } else {
            ActivityCompat.requestPermissions(this, Constants.MEDIA_PERMISSIONS,
                    Constants.REQUEST_CODE_PERMISSIONS_MEDIA_GALLERY);
        }
    }

    /**
     * Same rule as openGallery, with camera permissions.
     */
    public void openCamera(boolean skipPermissionCheck) {
        if (!skipPermissionCheck && !CandyBusinessApp.hasPermissionsGranted(Constants.CAMERA_PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, Constants.CAMERA_PERMISSIONS,
                    Constants.REQUEST_CODE_PERMISSIONS_MEDIA_CAMERA);
            return;
        }

        // Each call creates a fresh picker. Metadata and thumbnails are turned off because only
        // the original image path is used.
        mCameraImagePicker = new CameraImagePicker(this);
        mCameraImagePicker.setImagePickerCallback(this);
        mCameraImagePicker.shouldGenerateMetadata(false); // disabled
        mCameraImagePicker.shouldGenerateThumbnails(false); // disabled

        // The output path is stored so onSaveInstanceState can keep it while the camera app is in
        // front.
        mPickerPath = mCameraImagePicker.pickImage();
    }

    /**
     * The picker calls this after submit. It uses the first image and applies the same rotate,
     * save and post steps as the gallery branch.
     */
    public void onImagesChosen(List<ChosenImage> images) {
        Bitmap bitmap;
        final String path = images.get(0).getOriginalPath();
        try {
            bitmap = ImageUtils.getBitmapFromFile(new File(path));
            // rotate bitmap if needed
            bitmap = CameraExifOrientationHelper.modifyOrientation(bitmap, path);
            // save rotated bitmap back to the file
            ImageUtils.saveBitmapToJPEGFile(bitmap, new File(path), 100);
            // notify subscribers with the edited image path
            EventBus.getDefault().post(new PhotoEvent(path));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Picker errors are dropped, so no PhotoEvent is posted for them.
     */
    public void onError(String message) {

    }

    /**
     * The base class does nothing on connectivity changes; subclasses can override this.
     */
    @Override
    public void handleNetworkState(boolean hasConnection) {

    }

    @Subscribe()
    public void onEvent(EmptyEvent event) {
        //empty
    }
}
