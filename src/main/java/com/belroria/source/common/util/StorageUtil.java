package com.belroria.source.common.util;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

/**
 * Every file of the SDK lies under one folder of the external storage.
 */
public class StorageUtil {
    private static final String ROOT = "belroria";

    public static String getStorageDirectory() {
        // Each call creates the folder if it is missing.
        return mkdirs(new File(Environment.getExternalStorageDirectory(), ROOT));
    }

    /**
     * Folder of the downloaded pictures, ending in "/".
     */
    public static String getAppImageDir() {
        return mkdirs(new File(getStorageDirectory(), "image")) + "/";
    }

    /**
     * Where a content's file (or, to unzip into, its folder) is kept: by identity, then suffix.
     */
    public static String getStorage(String suffix, long identity, boolean unzip) {
        // For example, identity 42 and suffix ".pdf" give .../content/42.pdf.
        return mkdirs(new File(getStorageDirectory(), "content")) + "/" + identity + suffix;
    }

    /**
     * A new file name in the cache folder on each call.
     */
    public static String getCacheFileName() {
        // A random UUID gives a name that matches no earlier one.
        return mkdirs(new File(getStorageDirectory(), "cache")) + "/" + UUID.randomUUID();
    }

    private static String mkdirs(File dir) {
        // The result is ignored, because an existing folder also returns false.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
