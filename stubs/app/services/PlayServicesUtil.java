// Stand-in for Google Play services' availability check (GooglePlayServicesUtilLight): reads the installed services package.
package app.services;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PlayServicesUtil {
    /** The services version this app's maps code was written against. */
    public static final int versionCode = 12451000;

    /** 0 when usable; 1 missing, 2 older than minVersion, 3 disabled (ConnectionResult's codes). */
    public static int isGooglePlayServicesAvailable(Context context, int minVersion) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            if (info.versionCode < minVersion) {
                return 2;
            }
            return info.applicationInfo.enabled ? 0 : 3;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
