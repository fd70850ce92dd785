/*
 * Gives an id for this install: it is cached in memory, or read from a udid file under storage,
 * which is first written with a random UUID if it is missing.
 */
package com.belroria.source.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class DeviceUtil {
    /**
     * Set on the first call and guarded by getUDID being synchronized.
     */
    private static String udid;

    /**
     * An id made once for this install and kept in a file under the storage directory.
     */
    public static synchronized String getUDID() {
        if (udid != null) {
            return udid;
        }
        File file = new File(StorageUtil.getStorageDirectory(), "udid");
        try {
            // An existing file is read back as it is, whatever it holds.
            if (!file.exists()) {
                FileUtils.copyInputStreamToFile(new ByteArrayInputStream(
                        UUID.randomUUID().toString().getBytes("UTF-8")), file);
            }
            InputStream input = new FileInputStream(file);
            try {
                udid = IOUtils.toString(input);
            } finally {
                input.close();
            }
        } catch (IOException e) {
            LogUtil.d("DeviceUtil", "udid file: " + e.getMessage());
            // On an I/O failure the id is random and lasts only for this process, so the next
            // launch can get a different one.
            udid = UUID.randomUUID().toString();
        }
        return udid;
    }
}
