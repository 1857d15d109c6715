package com.example.connectapp.util;

import android.content.Context;

import com.blankj.utilcode.util.DeviceUtils;
import com.lorlavio.liveroom.utils.AppUtils;

/**
 * What the DeviceInfoPlugins ask of the device, from utilcode's checks.
 */
public final class PhoneUtils {
    private PhoneUtils() {
    }

    /** A large or extra-large screen. */
    public static boolean isTablet() {
        return DeviceUtils.isTablet();
    }

    /** The device has a telephony radio. */
    public static boolean isPhone() {
        return com.blankj.utilcode.util.PhoneUtils.isPhone();
    }

    /** The SIM's operator, or "" without one. */
    public static String getSimOperatorName() {
        return com.blankj.utilcode.util.PhoneUtils.getSimOperatorName();
    }

    /** The id the class room reports for this device. */
    public static String getDeviceId(Context context) {
        return AppUtils.getDeviceId(context);
    }
}
