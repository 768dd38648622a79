/*
 * Reads device identifiers from a system content provider and caches them by type and package.
 * Each getter goes through getValue, which returns the cached value or else queries the provider,
 * stores a non-null result and registers one content observer for that key. When the observer
 * fires, onContentChanged queries again and refreshes or drops the cache entry. There is one
 * instance, and it keeps the application context. Both maps are ConcurrentHashMaps, which take no
 * null values, so only non-null results are stored.
 */
package app.identifier;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads the device identifiers (OAID, VAID, AAID, UDID) from the phone's identifier content
 * provider. A value is cached once read, an IdentifierObserver is registered for its URI, and a
 * change reported by the provider reads the value again.
 */
public class IdentifierIdClient {
    public static final String TAG = "VMS_IDLG_SDK_Client";
    public static final String AUTHORITY = "com.vivo.vms.IdProvider";
    public static final String ID_PATH = "IdentifierId";
    public static final String COLUMN_VALUE = "value";

    public static final int TYPE_OAID = 0;
    public static final int TYPE_VAID = 1;
    public static final int TYPE_AAID = 2;
    public static final int TYPE_UDID = 3;
    /**
     * Indexed by the TYPE_ constants, so a type outside 0..3 makes buildUri throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] TYPE_PATHS = {"OAID", "VAID", "AAID", "UDID"};

    /**
     * volatile makes the double-checked lock in getInstance safe, so other threads never see a
     * half-built instance.
     */
    private static volatile IdentifierIdClient instance;

    private final Context context;
    private final Map<String, String> values = new ConcurrentHashMap<>();
    private final Map<String, IdentifierObserver> observers = new ConcurrentHashMap<>();

    private IdentifierIdClient(Context context) {
        this.context = context;
    }

    public static IdentifierIdClient getInstance(Context context) {
        if (instance == null) {
            synchronized (IdentifierIdClient.class) {
                if (instance == null) {
                    // Keeping the application context rather than the caller's, for example an
                    // Activity, stops the singleton from holding that caller alive.
                    Context appContext = context.getApplicationContext();
                    instance = new IdentifierIdClient(appContext != null ? appContext : context);
                }
            }
        }
        return instance;
    }

    /**
     * True when the identifier provider is present on the device.
     */
    public boolean isSupported() {
        // A null client means no provider is registered under AUTHORITY. A found client is
        // released at once because only its presence matters.
        ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
        if (client == null) {
            return false;
        }
        client.release();
        return true;
    }

    public String getOaid() {
        // OAID takes no package, so its cache key is "0/null".
        return getValue(TYPE_OAID, null);
    }

    public String getVaid() {
        // VAID is keyed by this app's own package name, unlike AAID and UDID, which take whatever
        // package the caller passes.
        return getValue(TYPE_VAID, context.getPackageName());
    }

    public String getAppIdByPackage(String pkgName) {
        return getValue(TYPE_AAID, pkgName);
    }

    public String getUdidByPackage(String pkgName) {
        return getValue(TYPE_UDID, pkgName);
    }

    /**
     * Called by IdentifierObserver when the provider reports a change: reads the value again.
     */
    public void onContentChanged(int type, String key) {
        // A null result removes the entry, so the next getValue queries the provider again instead
        // of returning a stale value.
        String value = query(type, key);
        if (value != null) {
            values.put(cacheKey(type, key), value);
        } else {
            values.remove(cacheKey(type, key));
        }
    }

    /**
     * content://AUTHORITY/IdentifierId/OAID, or .../VAID|AAID|UDID/{package name}.
     */
    public static Uri buildUri(int type, String key) {
        Uri.Builder builder = new Uri.Builder().scheme("content").authority(AUTHORITY)
                .appendPath(ID_PATH).appendPath(TYPE_PATHS[type]);
        // With a null key the path ends at the type segment, which is the OAID form.
        if (key != null) {
            builder.appendPath(key);
        }
        return builder.build();
    }

    private String getValue(int type, String key) {
        String cacheKey = cacheKey(type, key);
        String value = values.get(cacheKey);
        if (value != null) {
            return value;
        }
        // A null result is not cached, so every call queries again until the provider has a value.
        // The observer is still registered below so that a later change can fill the cache.
        value = query(type, key);
        if (value != null) {
            values.put(cacheKey, value);
        }
        registerObserver(type, key);
        return value;
    }

    private void registerObserver(int type, String key) {
        String cacheKey = cacheKey(type, key);
        // There is at most one observer per cache key, so repeated getValue calls after the first
        // return here.
        if (observers.containsKey(cacheKey)) {
            return;
        }
        IdentifierObserver observer = new IdentifierObserver(this, type, key);
        observers.put(cacheKey, observer);
        // notifyForDescendants is false, so only a change reported on this exact URI triggers
        // onContentChanged.
        context.getContentResolver().registerContentObserver(buildUri(type, key), false, observer);
    }

    /**
     * Returns the "value" column of the first row. It returns null when the cursor is null or
     * empty, when the column is missing, or when the query throws; an exception is logged and not
     * rethrown.
     */
    private String query(int type, String key) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(buildUri(type, key), null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(COLUMN_VALUE);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "query identifier failed", e);
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    private static String cacheKey(int type, String key) {
        // Example: cacheKey(TYPE_UDID, "a.b") gives "3/a.b", and a null key becomes the text
        // "null".
        return type + "/" + key;
    }
}
