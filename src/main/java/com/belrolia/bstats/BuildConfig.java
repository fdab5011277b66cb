package com.belrolia.bstats;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
