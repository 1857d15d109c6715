package com.fenlarix.la_net;

public final class R {
    private R() {
    }
}
