package com.zalnotra.ui.holder;

/** Stand-in for the TalkCloud classroom SDK's video tile state (the vendor SDK can't be had here). */
public enum VideoState {
    defult
}
