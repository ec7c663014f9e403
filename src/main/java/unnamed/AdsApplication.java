package unnamed;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ads SDK with the app's publisher id; the activities ask it for their ad request.
 */
public abstract class AdsApplication extends Application {

    public abstract String getPublisherId();

    public abstract AdRequest buildAdRequest();

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, getPublisherId());
    }
}
