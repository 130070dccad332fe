package com.pingan.pingansong;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
