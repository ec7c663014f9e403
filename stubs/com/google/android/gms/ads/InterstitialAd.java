// Stand-in for the ads SDK's full-screen ad (an ad service is not rebuilt here): it takes the unit
// id and the request, and never has an ad loaded, so show() shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private AdRequest request;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public AdRequest getAdRequest() {
        return request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
