package tv.fun.orange.media.config;

/**
 * Holds a compile-time DEBUG constant, fixed at false.
 */
public class LibConfig {
    public static final boolean DEBUG = false;

}
