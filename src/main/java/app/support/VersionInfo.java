/*
 * Reads the app's own version name from the package manager, with empty text as the fallback.
 */
package app.support;

import android.content.Context;
import android.content.pm.PackageManager;

public class VersionInfo {

    /**
     * The manifest's versionName, or an empty string if the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            // Flags 0 asks for no extra sections of the package info; versionName itself may be
            // null if the manifest sets none.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
