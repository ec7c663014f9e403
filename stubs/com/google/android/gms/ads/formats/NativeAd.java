// Stand-in for the ads SDK's native ad types (an ad service is not rebuilt here); the mediation
// mappers store its images.
package com.google.android.gms.ads.formats;

public class NativeAd {

    public static class Image {
    }
}
