package app.identifier;

import android.content.Context;

/**
 * Static wrappers that look up the client through IdentifierIdClient.getInstance on every call and
 * return its answer unchanged. No value is cached here.
 */
public class IdentifierUtils {
    /**
     * VMS_IDLG SDK是否被支持
     * @param context     上下文
     * @return            true支持，false不支持
     */
    public static boolean isSupported(Context context){
        return IdentifierIdClient.getInstance(context).isSupported();
    }

    /**
     * 获取当前oaid
     * @param context     上下文
     * @return            oaid
     */
    public static String getOaid(Context context){
        return IdentifierIdClient.getInstance(context).getOaid();
    }

    /**
     * 获取当前vaid
     * @param context     上下文
     * @return            vaid
     */
    public static String getVaid(Context context){
        return IdentifierIdClient.getInstance(context).getVaid();
    }

    /**
     * 按包名获取标识
     * @param context     上下文
     * @param pkgName     应用包名
     * @return            标识（String）
     */
    public static String getAppIdByPackage(Context context, String pkgName){
        // pkgName is passed through as given, with no null or empty check made here.
        return IdentifierIdClient.getInstance(context).getAppIdByPackage(pkgName);
    }

    /**
     * 按包名获取udid
     * @param context     上下文
     * @param pkgName     应用包名
     * @return            UDID（String）
     */
    public static String getUdidByPackage(Context context, String pkgName){
        return IdentifierIdClient.getInstance(context).getUdidByPackage(pkgName);
    }
}
