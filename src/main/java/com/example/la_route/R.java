package com.example.la_route;

public final class R {
    private R() {}
}
