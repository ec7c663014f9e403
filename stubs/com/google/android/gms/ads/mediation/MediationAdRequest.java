// Stand-in for the ads SDK's mediation ad request type (an ad service is not rebuilt here);
// NativeMediationAdRequest extends it.
package com.google.android.gms.ads.mediation;

public interface MediationAdRequest {
}
