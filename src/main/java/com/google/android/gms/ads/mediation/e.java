package com.google.android.gms.ads.mediation;

import unnamed.AdError;

/**
 * Each callback names the MediationNativeAdapter; the overloads of a add an int code, an AdError,
 * an AdError with a message, or f.
 */
public interface e {

    void a(MediationNativeAdapter adapter);

    void a(MediationNativeAdapter adapter, int code);

    void a(MediationNativeAdapter adapter, AdError error);

    void a(MediationNativeAdapter adapter, AdError error, String message);

    void a(MediationNativeAdapter adapter, f data);

    void b(MediationNativeAdapter adapter);

    void c(MediationNativeAdapter adapter);

    void d(MediationNativeAdapter adapter);

    void e(MediationNativeAdapter adapter);
}
