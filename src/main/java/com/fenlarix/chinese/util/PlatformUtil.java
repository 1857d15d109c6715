package com.fenlarix.chinese.util;

import android.content.Context;
import android.content.pm.PackageManager;

/** What DeviceInfoPlugin asks of the other apps on the device. */
public final class PlatformUtil {
    private PlatformUtil() {
    }

    /** Whether an app with this package name is installed. */
    public static boolean isClientInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
