/*
 * Application class that provides the ad setup used by the inherited ad application: a fixed
 * publisher id string and the ad request. Each request built here marks eleven listed device ids
 * as test devices through AdRequest.Builder, and those devices receive test ads instead of live
 * ones.
 */
package com.lanmelix.gbwa.cleaner;

import com.google.android.gms.ads.AdRequest;

import unnamed.AdsApplication;

public class WhatsAppCleanerApplication extends AdsApplication {

    @Override
    public String getPublisherId() {
        return "ca-app-pub";
    }

    @Override
    public AdRequest buildAdRequest() {
        // A new request is built on each call, and the same device list is applied every time.
        return new AdRequest.Builder().
                addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").
                addTestDevice("3200EE08641D8BDE2440AF4603EB9C06").
                addTestDevice("DE690D89CEF8FBFA376D66E3121DA17C").
                addTestDevice("CB9EA3D7C2738BC4C80265780FEEE8EF").
                addTestDevice("724175DAC127AFB6E8783CD7BD3608A8").
                addTestDevice("65FE0EE01337D4A32F4321AB08175820").
                addTestDevice("3A8D05301FCFD1398142028217C98048").
                addTestDevice("27281DA87C15FC8B13E74B3432D69715").
                addTestDevice("BD44D3D2BA033C8600F563D69A081D8D").
                addTestDevice("34EA1AB6537ACFBA066B44D91F3C92A1").
                addTestDevice("61A4A1FD6B07D8C1E74A7E1F2FDD029E").
                build();
    }
}
