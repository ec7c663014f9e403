package com.google.android.gms.ads.mediation;

import unnamed.AdError;

/**
 * Each callback names the MediationNativeAdapter; the overloads of a add an int code, an AdError,
 * an AdError with a message, or a NativeAdMapper.
 */
public interface MediationNativeListener {

    void a(MediationNativeAdapter adapter);

    void a(MediationNativeAdapter adapter, int code);

    void a(MediationNativeAdapter adapter, AdError error);

    void a(MediationNativeAdapter adapter, AdError error, String message);

    void a(MediationNativeAdapter adapter, NativeAdMapper data);

    void b(MediationNativeAdapter adapter);

    void c(MediationNativeAdapter adapter);

    void d(MediationNativeAdapter adapter);

    void e(MediationNativeAdapter adapter);
}
