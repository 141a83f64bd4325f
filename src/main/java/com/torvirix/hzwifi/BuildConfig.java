package com.torvirix.hzwifi;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
