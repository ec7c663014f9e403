/*
 * Holds the fields of an app-install native ad as plain setters and getters with no checks,
 * storing each value exactly as passed. Setter and getter names do not match: a(String) is read by
 * f(), b by h(), c by j(), d by l() and e by m(). Likewise a(Image) is read by i(), a(List) by
 * g(), a(double) by k() and a(VideoController) by n(). The double starts at 0.0 and every other
 * field at null until set.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.NativeAd;

import java.util.List;

public class NativeAppInstallAdMapper extends NativeAdMapper {

    private String e;
    private String g;
    private String i;
    private NativeAd.Image h;
    private List<NativeAd.Image> f;
    private String l;
    private String k;
    private double j;
    private VideoController m;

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

    public final void e(String value) {
        this.l = value;
    }

    public final void d(String value) {
        this.k = value;
    }

    public final void a(double value) {
        this.j = value;
    }

    public final void a(VideoController value) {
        this.m = value;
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

    public final double k() {
        return j;
    }

    public final String l() {
        return k;
    }

    public final String m() {
        return l;
    }

    public final VideoController n(){
        return m;
    }
}
