package ru.dalvetix;

/**
 * Build constants. The Android Gradle build generates this class; the Maven build keeps it as
 * source. This build is a release build.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
