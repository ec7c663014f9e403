// Stand-in for the ads SDK's full-screen ad (an ad service is not rebuilt here): it takes the unit
// id, reports an ad as loaded once one is asked for and no longer after show(), which shows
// nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }
}
