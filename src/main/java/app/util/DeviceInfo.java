/*
 * Collects device and app identifiers and combines them into a hashed device ID and a
 * semicolon-separated key=value string. The identifier getters return "" instead of throwing, so
 * getOnlyId and buildDeviceInfoString still produce output when a source is unreadable.
 * buildDeviceInfoString calls getOnlyId, which hashes getAndroidId, getSerialNumber and
 * getUniquePseudoId together. The finished string is then URL-encoded if it contains any character
 * in the range U+4E00 to U+9FA5.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    public static String getAndroidId(Context ctx) {
        try {
            String ver = android.provider.Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Null and empty both become "", so callers never get null from here.
            if (TextUtils.isEmpty(ver)) return "";
            return ver;
        } catch (Exception e) {
            return "";
        }
    }
    public static String getSerialNumber() {
        try {
            String ver = android.os.Build.SERIAL;
            if (TextUtils.isEmpty(ver)) return "";
            return ver;
        } catch (Exception e) {
            return "";
        }
    }
    public static String getModel() {
        return Build.MODEL;
    }
    public static String getBrand() {
        return Build.BRAND;
    }
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
    public static String getOnlyId(Context ctx) {
        String androidId = getAndroidId(ctx);
        String serialNumber = getSerialNumber();
        String pseudoId = getUniquePseudoId();

        // An unreadable part adds "", and the hash is still taken over whatever remains.
        String compoundId = androidId + serialNumber + pseudoId;

        // These log lines call each getter a second time instead of reusing the values above.
        LogUtils.logObject("  getANDROID_ID          " + getAndroidId(ctx));
        LogUtils.logObject("  getSerialNumber          " + getSerialNumber());
        LogUtils.logObject("  getUniquePsuedoID          " + getUniquePseudoId());

        return md5(compoundId);
    }
    public static String getAppVersionCode(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(info.versionCode);
    }
    public static String getAppVersionName(Context ctx) {
        PackageManager manager = ctx.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(ctx.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    public static String buildDeviceInfoString(Context ctx) {
        StringBuffer sb = new StringBuffer();

        // The result has the form "appVersion=<code>;brand=<brand>;...;UniquePsuedoID=<uuid>;",
        // with a semicolon after every pair.
        sb.append("appVersion=").append(getAppVersionCode(ctx)).append(";");

        sb.append("brand=").append(getBrand()).append(";");
        sb.append("phoneModel=").append(getModel()).append(";");
        sb.append("AndroidOs=").append(getOsVersion()).append(";");

        sb.append("onlyID=").append(getOnlyId(ctx)).append(";");

        sb.append("ANDROID_ID=").append(getAndroidId(ctx)).append(";");
        sb.append("SerialNumber=").append(getSerialNumber()).append(";");
        sb.append("UniquePsuedoID=").append(getUniquePseudoId()).append(";");

        return urlEncodeChinese(sb.toString());
    }
    /**
     * Hashes the UTF-8 bytes of the input and returns 32 lowercase hex characters.
     */
    public static String md5(final String inStr) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(inStr.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            System.exit(-1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        byte[] byteArray = md5.digest();
        StringBuffer md5StrBuff = new StringBuffer();
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 give only one hex digit, so a zero is added in front to keep two
            // characters per byte: 0x0a becomes "0a", not "a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1) {
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            } else {
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
            }
        }
        return md5StrBuff.toString();
    }
    public static String urlEncodeChinese(String txt) {
        // A single matching character is enough to encode the whole string, so the ";" and "="
        // separators become %3B and %3D as well. A string with no match is returned unchanged.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(txt);
        if (m.find())
            txt = URLEncoder.encode(txt);
        return txt;
    }
    public static String getUniquePseudoId() {
        try {
            // String concatenation runs left to right, so each length % 10 is appended as one
            // digit, not added. A BOARD of length 12 adds "2", giving "35" followed by seven
            // digits.
            String m_szDevIDShort = "35" +
                    Build.BOARD.length() % 10 +
                    Build.BRAND.length() % 10 +

                    Build.CPU_ABI.length() % 10 +

                    Build.DEVICE.length() % 10 +

                    Build.MANUFACTURER.length() % 10 +

                    Build.MODEL.length() % 10 +

                    Build.PRODUCT.length() % 10;

            try {
                // SERIAL is read reflectively. The int hash codes of the digit string and of the
                // serial become the high and low halves of the UUID.
                String serial = android.os.Build.class.getField("SERIAL").get(null).toString();

                return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
            } catch (Exception exception) {
                // fall back to a fixed serial when the field cannot be read
                return new UUID(m_szDevIDShort.hashCode(), ("serial").hashCode()).toString();
            }
        } catch (Exception e) {
            return "";
        }
    }
}
