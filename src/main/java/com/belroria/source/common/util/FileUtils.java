/*
 * Copies a stream or a file to a file, creating the target's folders first and overwriting any
 * file already there.
 */
package com.belroria.source.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * Writes the whole stream to the file, creating its folder; the stream is left open.
     */
    public static void copyInputStreamToFile(InputStream input, File file) throws IOException {
        // getAbsoluteFile gives a bare relative name such as "x" a parent, the working directory.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            // The result of mkdirs is not checked; a folder that could not be made shows up as
            // FileNotFoundException on the next line.
            parent.mkdirs();
        }
        OutputStream output = new FileOutputStream(file);
        try {
            IOUtils.copy(input, output);
        } finally {
            output.close();
        }
    }

    /**
     * Closes its own input, since copyInputStreamToFile leaves the stream it is given open.
     */
    public static void copyFile(File src, File dest) throws IOException {
        InputStream input = new FileInputStream(src);
        try {
            copyInputStreamToFile(input, dest);
        } finally {
            input.close();
        }
    }
}
