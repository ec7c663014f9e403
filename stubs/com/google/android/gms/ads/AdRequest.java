// Stand-in for the ads SDK's request (an ad service is not rebuilt here): it takes the test device
// ids it is given and serves no ad.
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
