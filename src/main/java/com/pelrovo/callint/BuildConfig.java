package com.pelrovo.callint;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
