package com.lorlavio.android.core;

public final class R {
    private R() {}
}
