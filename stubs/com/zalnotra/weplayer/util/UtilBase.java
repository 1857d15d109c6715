package com.zalnotra.weplayer.util;

import android.content.Context;

/** Stand-in for the TalkCloud player's base utilities (the vendor SDK can't be had here): keeps the application context. */
public class UtilBase {
    private static Context context;

    public static void init(Context context) {
        UtilBase.context = context.getApplicationContext();
    }
}
