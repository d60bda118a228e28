package com.telmenix.theultimatequotes;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
