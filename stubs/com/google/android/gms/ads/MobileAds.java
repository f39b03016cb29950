// Stand-in written for this project: replaces the Google Mobile Ads SDK entry point. There is no
// ad service; initialization does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationId) {
        // no ad service
    }
}
