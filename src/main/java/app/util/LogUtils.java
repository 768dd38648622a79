/*
 * Sends log calls to the Logger library behind one static on/off flag. Output goes through the
 * adapter that setEnabled(true) registers; the flag starting at true does not register an adapter
 * by itself.
 */
package app.util;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

public class LogUtils {
    public static final String TAG = "logger";

    public static boolean enabled = true;//LOG开关
    public static void setEnabled(boolean e){
        enabled=e;
        // Each call with true adds another adapter. A call with false clears the flag but leaves
        // adapters already added in place.
        if (e) {
            // format strategy tagged with TAG, registered through a log adapter
            PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                    .showThreadInfo(true)
                    .methodCount(3)
                    .tag(TAG)
                    .build();

            Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));
        }
    }

    /**
     * message is a format string filled from args: ("id=%d", 5) logs "id=5".
     */
    public static void logInfo(String message, Object... args) {
        if(enabled)
	    	Logger.i(message, args);
    }
    public static void logDebug(String message, Object... args) {
         if(enabled)
             Logger.d(message, args);
    }
    public static void logWarning(String message, Object... args) {
        if(enabled)
            Logger.w(message, args);
    }
    public static void logError(String message, Object... args) {
         if(enabled)
             Logger.e(message, args);
    }

    public static void logInfoPlain(String message){
        if(enabled)
        	Logger.i(message);
    }
    /**
     * Logger.json pretty-prints the string as JSON.
     */
    public static void logJson(String json){
        if(enabled)
        	Logger.json(json);
    }
    /**
     * t(tag) replaces TAG for this one message only.
     */
    public static void logWithTag(String message,String tag){
        if(enabled)
        	Logger.t(tag).d(message);
    }
    /**
     * The cast to Object selects Logger.d(Object), so the text is logged as a value rather than
     * treated as a format string.
     */
    public static void logObject(String tag){
        if(enabled)
        	Logger.d((Object) tag);
    }


    //ErrorHandler
    public static void logException(Throwable e,String message, Object... args){
        if(enabled)
            Logger.e(e,message, args);
    }

    public static void logFormatted(String message, Object... args){
        if(enabled)
        	Logger.d(message, args);
    }

}
