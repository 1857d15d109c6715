/*
 * Builds URI strings for a raw resource id in the app's own package and for a file path under the
 * assets folder.
 */
package com.lorlavio.liveroom.utils;

import com.blankj.utilcode.util.Utils;

public class LPathUtils {


    public static  String getRawFilePath(int resid) {
       // The resource id goes into the URI as a decimal number after the package name.
       return "android.resource://" + Utils.getApp().getPackageName() + "/" + resid;
    }
    public static  String getAssetsFilePath(String filePath) {
        return "file:///android_asset/" + filePath;
    }
}
