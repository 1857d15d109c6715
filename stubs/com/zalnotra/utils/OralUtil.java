package com.zalnotra.utils;

import android.media.SoundPool;

/** Stand-in for the TalkCloud classroom SDK's sound helper (the vendor SDK can't be had here): the shared SoundPool. */
public class OralUtil {
    private static final OralUtil INSTANCE = new OralUtil();
    public SoundPool soundPool;

    public static OralUtil getInstance() {
        return INSTANCE;
    }
}
