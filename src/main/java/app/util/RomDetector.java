/*
 * Sorts the device ROM into a RomType. A non-empty version-name system property, or a manufacturer
 * string matched case-insensitively, selects the vendor value; anything else gives OTHER.
 */
package app.util;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells the vendor ROM from the MIUI version property or the manufacturer name.
 */
public class RomDetector {
    public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

    public static RomType getRomType() {
        if (!TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME))
                || "xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return RomType.XIAOMI;
        }
        return RomType.OTHER;
    }

    /**
     * Reads a system property through the hidden android.os.SystemProperties; "" when it cannot.
     */
    public static String getSystemProperty(String key) {
        try {
            // SystemProperties is not public API, so it is reached by reflection. Any failure,
            // such as a missing class or denied access, gives "", which getRomType treats the same
            // as an unset property.
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            // get is static, so the invoke target is null, and "" is the default returned for an
            // unset key.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
