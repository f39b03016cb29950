// Stand-in written for this project: replaces the Google Mobile Ads interstitial. Nothing is ever
// loaded, so isLoaded() is always false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // no ad service
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // never an ad to show
    }
}
