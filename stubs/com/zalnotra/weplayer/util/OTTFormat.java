package com.zalnotra.weplayer.util;

/** Stand-in for the TalkCloud player's number formatting (the vendor SDK can't be had here): text to int, 0 when it is no number. */
public class OTTFormat {

    public static int convertInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
