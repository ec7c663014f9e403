// Stand-in for the ads SDK's native ad options (an ad service is not rebuilt here);
// NativeMediationAdRequest returns it.
package com.google.android.gms.ads.formats;

public class NativeAdOptions {
}
