package app;

/**
 * Compile-time constants: callers inline these values, so changing one means recompiling every
 * class that reads it.
 */
public final class AppConfig {

    public static final boolean DEBUG_MODE = false;

    public static final String APPLICATION_ID = "com.example.browser";

    public static final String BUILD_TYPE = "release";

    public static final String FLAVOR = "";

    public static final int VERSION_CODE = 100;

    public static final String VERSION_NAME = "1.0";

    public static final boolean IS_TEST = false;

    public static final boolean SPLASH_ENABLED = true;

    /**
     * Whether coming back from the background shows the splash screen again (hot start).
     */
    public static boolean isSplashEnabled() {
        return SPLASH_ENABLED;
    }
}
