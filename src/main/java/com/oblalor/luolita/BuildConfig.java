package com.oblalor.luolita;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
