// Stand-in written for this project: replaces the multi-image-selector library's launcher. It
// opens MultiImageSelectorActivity, which returns one chosen image path.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

public class MultiImageSelector {
    private MultiImageSelector() {
    }

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** Accepted and ignored: the stand-in's list never offers a camera entry. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    /** Accepted; the stand-in's list always returns exactly one image. */
    public MultiImageSelector count(int count) {
        return this;
    }

    public MultiImageSelector start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, MultiImageSelectorActivity.class), requestCode);
        return this;
    }
}
