/*
 * Returns a random UUID that is generated once, stored in the file INSTALLATION under the app's
 * internal files directory, and kept in a static field for later calls.
 */
package app.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    public static final String FILE_NAME = "INSTALLATION";

    public static String cachedInstallationId;


    /**
     * synchronized so two first calls cannot both create the file. If writing or reading fails,
     * the cause is rethrown as a RuntimeException and the cache stays null, so the next call tries
     * again.
     */
    public synchronized static String getInstallationId(Context context) {
        if (cachedInstallationId == null) {
            File installationFile = new File(context.getFilesDir(), FILE_NAME);

            try {
                if (!installationFile.exists()) {
                    writeInstallationFile(installationFile);
                }

                cachedInstallationId = readInstallationFile(installationFile);

            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        return cachedInstallationId;
    }


    /**
     * Replaces any existing content. The bytes use the platform default charset, which
     * readInstallationFile also uses to decode them.
     */
    public static void writeInstallationFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);

        String id = UUID.randomUUID().toString();

        out.write(id.getBytes());
        out.close();
    }


    public static String readInstallationFile(File installation) throws IOException {
        RandomAccessFile accessFile = new RandomAccessFile(installation, "r");

        byte[] buffer = new byte[(int) accessFile.length()];

        accessFile.readFully(buffer);

        accessFile.close();

        return new String(buffer);
    }
}
