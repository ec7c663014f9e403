package com.google.android.gms.ads.mediation;

import java.util.List;

import unnamed.NativeAdData;

/**
 * Same pattern as g without the double. a(String) is read by f(), b by h(), c by j(), d by k();
 * the image by i(), the list by g(), and a(i) by l(). Values are stored exactly as passed.
 */
public class h extends f {

    private String e;
    private List<NativeAdData.NativeAdImage> f;
    private String g;
    private NativeAdData.NativeAdImage h;
    private String i;
    private String j;
    private com.google.android.gms.ads.i k;

    public final void a(String value){
        this.e = value;
    }

    public final void b(String value) {
        this.g = value;
    }

    public final void c(String value) {
        this.i = value;
    }

    public final void a(NativeAdData.NativeAdImage value) {
        this.h = value;
    }

    public final void a(List<NativeAdData.NativeAdImage> value) {
        this.f = value;
    }

    public final void d(String value) {
        this.j = value;
    }

    public final void a(com.google.android.gms.ads.i value) {
        this.k = value;
    }

    public final String f() {
        return e;
    }

    public final List<NativeAdData.NativeAdImage> g() {
        return f;
    }

    public final String h() {
        return g;
    }

    public final NativeAdData.NativeAdImage i() {
        return h;
    }

    public final String j() {
        return i;
    }

    public final String k() {
        return j;
    }

    public final com.google.android.gms.ads.i l(){
        return k;
    }
}
