package net.selrevan.compartircoche;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
