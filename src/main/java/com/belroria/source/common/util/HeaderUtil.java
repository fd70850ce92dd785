package com.belroria.source.common.util;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

public class HeaderUtil {
    /**
     * The 13 bytes that open an FLV stream: signature, version 1, audio and video flags, header
     * size 9, and a zero first previous-tag size.
     */
    private static final byte[] FLV_HEADER = {'F', 'L', 'V', 1, 5, 0, 0, 0, 9, 0, 0, 0, 0};

    /**
     * The local FLV header file that starts a spliced playback; written the first time.
     */
    public static String getHeaderPath() {
        File file = new File(StorageUtil.getStorageDirectory(), "header.flv");
        // A missing file has length 0, so a missing file or one of any other length is written
        // anew. A cut-short write is repaired on the next call.
        if (file.length() != FLV_HEADER.length) {
            try {
                FileUtils.copyInputStreamToFile(new ByteArrayInputStream(FLV_HEADER), file);
            } catch (IOException e) {
                // A failure is only logged, and the path is returned anyway.
                LogUtil.d("HeaderUtil", "header file: " + e.getMessage());
            }
        }
        return file.getAbsolutePath();
    }
}
