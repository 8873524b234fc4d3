package com.zenralio.follow.compressor;

public final class R {
    private R() {
    }
}
