/*
 * Reads the installed package's versionCode and its versionName parsed as a float. Each getter
 * returns 0 when the value cannot be read or parsed.
 */
package com.taldazo.app.ui.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed versionCode and versionName (as a number) from the manifest; 0 when unreadable.
 */
public class AppVersion {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Only a name that parses as a float works: for example, "1.2" gives 1.2f, while "1.2.3" or a
     * null name throws inside the try and gives 0.
     */
    public static float getVersion(Context context) {
        try {
            return Float.parseFloat(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return 0;
        }
    }
}
