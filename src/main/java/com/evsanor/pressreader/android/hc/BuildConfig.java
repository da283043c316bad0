package com.evsanor.pressreader.android.hc;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
