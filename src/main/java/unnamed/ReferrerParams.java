/*
 * Builds referrer query parameters from the app's package name and installed version name, for
 * appending to a store link.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ReferrerParams{

    public static String getVersionName(Activity activity){
        PackageManager pm = activity.getPackageManager();
        String packageName = activity.getPackageName();
        // Used when the package lookup fails.
        String version = "1.0";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keep the default version
        }
        return version;
    }

    /**
     * The app's own referrer parameters for a store link, each starting with "&".
     */
    public static String buildParams(Activity activity){
        // e.g. "&referrer_app=<package>&referrer_version=1.0" when the version lookup failed.
        return "&referrer_app=" + activity.getPackageName() + "&referrer_version=" + getVersionName(activity);
    }
}
