package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

/**
 * Same pattern as NativeAppInstallAdMapper without the double. a(String) is read by f(), b by h(),
 * c by j(), d by k(); the image by i(), the list by g(), and a(VideoController) by l(). Values are
 * stored exactly as passed.
 */
public class NativeContentAdMapper extends NativeAdMapper {

    private String e;
    private List<NativeAd.Image> f;
    private String g;
    private NativeAd.Image h;
    private String i;
    private String j;
    private VideoController k;

    public final void a(String value){
        this.e = value;
    }

    public final void b(String value) {
        this.g = value;
    }

    public final void c(String value) {
        this.i = value;
    }

    public final void a(NativeAd.Image value) {
        this.h = value;
    }

    public final void a(List<NativeAd.Image> value) {
        this.f = value;
    }

    public final void d(String value) {
        this.j = value;
    }

    public final void a(VideoController value) {
        this.k = value;
    }

    public final String f() {
        return e;
    }

    public final List<NativeAd.Image> g() {
        return f;
    }

    public final String h() {
        return g;
    }

    public final NativeAd.Image i() {
        return h;
    }

    public final String j() {
        return i;
    }

    public final String k() {
        return j;
    }

    public final VideoController l(){
        return k;
    }
}
