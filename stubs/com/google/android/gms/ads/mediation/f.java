// Stand-in for the ads SDK's native ad mapper base (an ad service is not rebuilt here); the
// mediation holders g and h extend it.
package com.google.android.gms.ads.mediation;

public class f {
}
