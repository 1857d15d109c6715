package com.lorlavio.android.flat;

import android.content.res.AssetManager;
import android.graphics.Bitmap;

public class NativeBridge {
    // Loads the 'flat' native library when the class is first used.
    static {
        // An UnsatisfiedLinkError here leaves the class unusable, and later uses throw
        // NoClassDefFoundError.
        System.loadLibrary("flat");
    }

    /**
     * A native method that is implemented by the 'flat' native library.
     */
    public static native String test();


    public static native boolean init(AssetManager assetManager);
    public static native double[] detect(Bitmap bitmap);
    public static native Bitmap crop(Bitmap src, float[] bounds);
}
