package com.google.android.gms.ads.mediation;

import java.util.Map;

import unnamed.NativeAdOptions;

/**
 * Adds option getters: h() gives NativeAdOptions, and l() gives a map of named boolean flags.
 */
public interface i extends a {

    NativeAdOptions h();

    boolean i();

    boolean j();

    boolean k();

    Map<String, Boolean> l();
}
