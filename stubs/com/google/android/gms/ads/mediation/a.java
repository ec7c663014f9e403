// Stand-in for the ads SDK's mediation ad request type (an ad service is not rebuilt here); the
// mediation interface i extends it.
package com.google.android.gms.ads.mediation;

public interface a {
}
