package com.lib.fps.fps;

public final class R {
    private R() {}
}
