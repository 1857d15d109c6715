package com.constraint;

/** Stand-in for the SingSound speech engine's off-line resource choice (the SDK can't be had here): the one the project sets. */
public enum OffLineSourceEnum {
    SOURCE_BOTN
}
