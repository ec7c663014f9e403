// Stand-in for the ads SDK's native mediation adapter type (an ad service is not rebuilt here);
// MediationNativeListener names it.
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdapter {
}
