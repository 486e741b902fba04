package com.dalvodor.tutulianmeng.yyb;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
