package com.cyriro.chatoncard;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
