package com.selvabex.xiyilu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
