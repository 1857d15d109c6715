package com.example.flutter_plugin_track;

public final class R {
    private R() {}
}
