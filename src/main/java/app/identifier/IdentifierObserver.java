/*
 * Forwards each content-change notification to the client's onContentChanged, tagged with the
 * identifier type and key given at construction, and only logs an error when the client is null.
 */
package app.identifier;

import android.database.ContentObserver;
import android.util.Log;

public class IdentifierObserver extends ContentObserver {
    public static final String TAG = "VMS_IDLG_SDK_Observer";
    public IdentifierIdClient client;
    public int identifierType;
    public String identifierKey;

    public IdentifierObserver(IdentifierIdClient client, int identifierType, String identifierKey) {
        // A null Handler means onChange is called directly on the delivering thread, not posted to
        // a looper.
        super(null);
        this.client = client;
        this.identifierType = identifierType;
        this.identifierKey = identifierKey;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.onContentChanged(identifierType, identifierKey);
        } else {
            Log.e(TAG, "mIdentifierIdClient is null");
        }
    }

}
