package app.util;

import d.l.a.a_2;

public class LogUtils {
    public static final String TAG = "logger";

    public static boolean enabled = true;//LOG开关
    /**
     * Passing true builds and registers a new adapter on every call; false only clears the flag.
     * Because enabled starts as true, calls are forwarded even before any adapter is registered
     * here.
     */
    public static void setEnabled(boolean e){
        enabled=e;
        if (e) {
            // format strategy tagged with TAG, registered through a log adapter
            d.l.a.l formatStrategy = d.l.a.l.a()
                    .a(true)
                    .a(3)
                    .a(TAG)
                    .a();

            d.l.a.j.a(new a_2(formatStrategy));
        }
    }

    public static void logInfo(String message, Object... args) {
        if(enabled)
	    	d.l.a.j.c(message, args);
    }
    public static void logDebug(String message, Object... args) {
         if(enabled)
             d.l.a.j.d(message, args);
    }
    public static void logWarning(String message, Object... args) {
        if(enabled)
            d.l.a.j.d(message, args);
    }
    public static void logError(String message, Object... args) {
         if(enabled)
             d.l.a.j.f(message, args);
    }

    public static void logInfoPlain(String message){
        if(enabled)
        	d.l.a.j.a(message);
    }
    public static void logJson(String json){
        if(enabled)
        	d.l.a.j.c(json);
    }
    public static void logWithTag(String message,String tag){
        if(enabled)
        	d.l.a.j.a(message, tag);
    }
    public static void logObject(String tag){
        if(enabled)
        	d.l.a.j.a((Object) tag);
    }


    //ErrorHandler
    public static void logException(Throwable e,String message, Object... args){
        // Forwarded only while enabled; the throwable is passed along with the message and args.
        if(enabled)
            d.l.a.j.a(e,message, args);
    }

    public static void logFormatted(String message, Object... args){
        if(enabled)
        	d.l.a.j.b(message, args);
    }

}
