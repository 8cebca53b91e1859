package com.jalrilor.vaportrail;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
