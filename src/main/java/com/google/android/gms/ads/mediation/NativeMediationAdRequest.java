/*
 * Extends MediationAdRequest with a NativeAdOptions getter, three boolean getters and a getter for
 * a String-to-Boolean map.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.formats.NativeAdOptions;

import java.util.Map;

public interface NativeMediationAdRequest extends MediationAdRequest {

    NativeAdOptions h();

    boolean i();

    boolean j();

    boolean k();

    Map<String, Boolean> l();
}
