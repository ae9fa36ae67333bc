// Stand-in for the Google Mobile Ads SDK (not served here): a full-screen ad that never loads,
// since no ad service is reachable, so callers always take their no-ad path.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        NoAdService.failLoad(adListener);
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing: an ad that has not loaded is not shown. */
    public void show() {
    }
}
