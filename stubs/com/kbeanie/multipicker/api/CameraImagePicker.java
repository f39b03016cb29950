// Stand-in written for this project: replaces the multipicker library's camera picker. pickImage()
// asks the device's camera app (ACTION_IMAGE_CAPTURE, request code 4222) to write a new .jpg, and
// submit() hands that file to the callback once the camera has written it.
package com.kbeanie.multipicker.api;

import android.app.Activity;
import android.content.ClipData;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.kbeanie.multipicker.api.callbacks.ImagePickerCallback;
import com.kbeanie.multipicker.api.entity.ChosenImage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraImagePicker {
    private static final int REQUEST_CODE = 4222;

    private final Activity activity;
    private ImagePickerCallback callback;
    private String path;

    public CameraImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setImagePickerCallback(ImagePickerCallback callback) {
        this.callback = callback;
    }

    public void shouldGenerateMetadata(boolean generate) {
        // no metadata is produced
    }

    public void shouldGenerateThumbnails(boolean generate) {
        // no thumbnails are produced
    }

    /** Starts the camera app and returns the path it is asked to write (keep it for reinitialize). */
    public String pickImage() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) dir = activity.getExternalCacheDir();
        if (dir == null) dir = activity.getCacheDir();
        dir.mkdirs();
        long stamp = System.currentTimeMillis();
        File file = new File(dir, "IMG_" + stamp + ".jpg");
        while (file.exists()) file = new File(dir, "IMG_" + (++stamp) + ".jpg");
        path = file.getAbsolutePath();
        Uri output = Uri.fromFile(file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Giving the ClipData and grants here stops Intent.migrateExtraStreamToClipData from
        // running a MediaStore scan of the file Uri (apps targeting < API 30), which needs a media
        // provider.
        intent.setClipData(ClipData.newRawUri("", output));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onError("No camera app is available");
        }
        return path;
    }

    public void reinitialize(String path) {
        this.path = path;
    }

    /** The camera writes to the requested file, so the result intent itself is not needed. */
    public void submit(Intent data) {
        if (callback == null) return;
        File file = path == null ? null : new File(path);
        if (file == null || !file.isFile() || file.length() == 0) {
            callback.onError("No picture was taken");
            return;
        }
        List<ChosenImage> images = new ArrayList<>();
        images.add(new ChosenImage(file.getAbsolutePath()));
        callback.onImagesChosen(images);
    }
}
