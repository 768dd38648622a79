/*
 * Derives an identifier by concatenating three DeviceInfo values and hashing them with MD5 into
 * lowercase hex. The same inputs always give the same 32-character string.
 */
package app.util;

import android.text.TextUtils;

import com.kk.movie.base.BaseApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtils {

    public static String getUniqueId() {
        String rawId = DeviceInfo.getAndroidId(BaseApplication.getAppContext())
                + DeviceInfo.getSerialNumber()
                + DeviceInfo.getUniquePseudoId();
        return md5Hex(rawId);
    }

    /**
     * Returns "" for null or empty input, and also when the MD5 algorithm is not available.
     */
    public static String md5Hex(String rawId) {
        if (TextUtils.isEmpty(rawId)) {
            return "";
        }

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(rawId.getBytes());
            StringBuilder hexBuilder = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff maps a negative byte into 0..255, so -1 becomes "ff" rather
                // than "ffffffff".
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    // if one character, prepend 0
                    hex = "0" + hex;
                }
                // Each byte adds exactly two characters, so the 16 digest bytes give 32 hex
                // characters.
                hexBuilder.append(hex);
            }
            return hexBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return "";
    }
}
