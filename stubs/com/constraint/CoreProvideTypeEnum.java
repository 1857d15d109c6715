package com.constraint;

/** Stand-in for the SingSound speech engine's evaluation providers (the SDK can't be had here): on-device scoring. */
public enum CoreProvideTypeEnum {
    NATIVE
}
