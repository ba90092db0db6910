package cn.briralin.ecloud;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
