package app.identifier;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the phone's identifier service (a system content provider that IdentifierIdClient
 * reads). For tries and tests only: the app's manifest never registers it; a test registers it
 * under IdentifierIdClient.AUTHORITY (e.g. Robolectric.setupContentProvider).
 *
 * Paths are IdentifierId/OAID and IdentifierId/VAID|AAID|UDID/{package}; a query answers one row
 * with the column "value" when a value is held. insert/update (ContentValues "value") set it and
 * delete clears it; each change notifies observers of that URI.
 */
public class IdentifierIdProvider extends ContentProvider {
    public static final String COLUMN_VALUE = "value";

    private final Map<String, String> values = new ConcurrentHashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_VALUE});
        String value = values.get(uri.getPath());
        if (value != null) {
            cursor.addRow(new Object[]{value});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.item/identifier";
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        update(uri, contentValues, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        String value = contentValues == null ? null : contentValues.getAsString(COLUMN_VALUE);
        if (value == null) {
            return delete(uri, selection, selectionArgs);
        }
        values.put(uri.getPath(), value);
        notifyChange(uri);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = values.remove(uri.getPath()) != null ? 1 : 0;
        notifyChange(uri);
        return count;
    }

    private void notifyChange(Uri uri) {
        if (getContext() != null) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }
}
