/*
 * Device facts for the tracker. getDeviceId reads a stable id from the tracker's private
 * preferences file, or creates one there. getNetType maps the active network to a short label.
 * Apart from that stored id, neither method keeps any state.
 */
package com.lorlavio.android.datatrack.util

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.provider.Settings
import android.telephony.TelephonyManager
import com.lorlavio.android.datatrack.config.PREFS_NAME
import java.util.UUID

object Utils {

    /**
     * Key in the PREFS_NAME preferences under which the device id is kept.
     */
    private const val KEY_DEVICE_ID = "did"

    /**
     * The device id is made once (ANDROID_ID, or a random UUID when there is none) and kept in the
     * tracker's preferences, so later calls give the same value.
     */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        // A stored id is returned first, so once written the id stays the same even if ANDROID_ID
        // later changes.
        prefs.getString(KEY_DEVICE_ID, null)?.let { return it }
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // A null or empty ANDROID_ID falls back to a random UUID, a 36-character string with
        // hyphens.
        val did = if (androidId.isNullOrEmpty()) UUID.randomUUID().toString() else androidId
        // apply writes to disk asynchronously but updates the in-memory preferences at once, so a
        // second call in the same process already reads the stored id.
        prefs.edit().putString(KEY_DEVICE_ID, did).apply()
        return did
    }

    /**
     * The active network: "none", "wifi", "ethernet", "2g", "3g", "4g", "5g" or "mobile" for a
     * cellular type not listed here.
     */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getNetType(context: Context): String {
        // A missing connectivity service is reported as "none".
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "none"
        val info = cm.activeNetworkInfo
        // activeNetworkInfo is null when there is no default network; a network that exists but is
        // not connected also counts as "none".
        if (info == null || !info.isConnected) {
            return "none"
        }
        // Connected networks of other types, such as VPN or Bluetooth, fall to the last branch and
        // are also reported as "none".
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> "wifi"
            ConnectivityManager.TYPE_ETHERNET -> "ethernet"
            // For cellular networks the subtype picks the generation; for example,
            // NETWORK_TYPE_HSPAP gives "3g" and NETWORK_TYPE_LTE gives "4g".
            ConnectivityManager.TYPE_MOBILE -> when (info.subtype) {
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE,
                TelephonyManager.NETWORK_TYPE_CDMA,
                TelephonyManager.NETWORK_TYPE_1xRTT,
                TelephonyManager.NETWORK_TYPE_IDEN -> "2g"
                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_EVDO_0,
                TelephonyManager.NETWORK_TYPE_EVDO_A,
                TelephonyManager.NETWORK_TYPE_EVDO_B,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP,
                TelephonyManager.NETWORK_TYPE_EHRPD -> "3g"
                TelephonyManager.NETWORK_TYPE_LTE -> "4g"
                TelephonyManager.NETWORK_TYPE_NR -> "5g"
                else -> "mobile"
            }
            else -> "none"
        }
    }
}
