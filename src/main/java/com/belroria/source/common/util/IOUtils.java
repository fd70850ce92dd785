/*
 * Stream helpers: copy moves bytes in 8 KiB chunks until the end of the input, and toByteArray and
 * toString are built on it.
 */
package com.belroria.source.common.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtils {
    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    public static String toString(InputStream input) throws IOException {
        // Bytes that are not valid UTF-8 become replacement characters; nothing is thrown for
        // them.
        return new String(toByteArray(input), "UTF-8");
    }

    /**
     * Takes null; an IOException from close is swallowed, but a RuntimeException still gets
     * through.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            // ignored
        }
    }

    /**
     * Neither stream is closed; the callers close them, and ZipUtil depends on the input staying
     * open.
     */
    static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // read returns -1 only at the end of the stream.
        while ((n = input.read(buffer)) != -1) {
            output.write(buffer, 0, n);
        }
    }
}
