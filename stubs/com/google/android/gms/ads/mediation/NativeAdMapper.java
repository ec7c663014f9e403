// Stand-in for the ads SDK's native ad mapper base (an ad service is not rebuilt here); the
// mediation mappers NativeAppInstallAdMapper and NativeContentAdMapper extend it.
package com.google.android.gms.ads.mediation;

public class NativeAdMapper {
}
