package com.constraint;

/** Stand-in for the SingSound speech engine's audio types (the SDK can't be had here): the one the project uses. */
public enum AudioTypeEnum {
    WAV
}
