// Stand-in for the ads SDK's start-up call (an ad service is not rebuilt here): it contacts no
// server.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    public static void initialize(Context context, String publisherId) {
    }
}
