/*
 * zip walks a folder tree recursively and writes one entry for each regular file, named by its
 * path from src's own name on. Folders get no entry of their own, so an empty folder is left out.
 * unzip reads the entries in order and writes each one under destDir, creating the parent folders
 * it needs.
 */
package com.belroria.source.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil {
    /**
     * Zips a file, or a folder with all it holds, into zipFile; entries are named from src on.
     */
    public static void zip(File src, File zipFile) throws IOException {
        ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zipFile));
        try {
            // Zipping folder a that holds b/c.txt gives one entry, "a/b/c.txt".
            zip(src, src.getName(), output);
        } finally {
            output.close();
        }
    }

    private static void zip(File file, String name, ZipOutputStream output) throws IOException {
        // listFiles returns null for anything that is not a listable folder; that is how a file is
        // told apart from a folder here.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                zip(child, name + "/" + child.getName(), output);
            }
            // A folder is done once its children are; only files reach putNextEntry.
            return;
        }
        output.putNextEntry(new ZipEntry(name));
        InputStream input = new FileInputStream(file);
        try {
            IOUtils.copy(input, output);
        } finally {
            input.close();
        }
        // Closing the entry ends its data so that the next putNextEntry starts cleanly.
        output.closeEntry();
    }

    /**
     * Unpacks every entry of zipFile under destDir.
     */
    public static void unzip(File zipFile, File destDir) throws IOException {
        ZipInputStream input = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry entry;
            while ((entry = input.getNextEntry()) != null) {
                File file = new File(destDir, entry.getName());
                // A folder entry only creates the folder; a file entry's parent folders are
                // created by copyInputStreamToFile.
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Reads only the current entry's bytes, up to its end, and leaves the stream
                    // open so that getNextEntry can go on.
                    FileUtils.copyInputStreamToFile(input, file);
                }
            }
        } finally {
            // Closing the zip stream also closes the FileInputStream beneath it.
            input.close();
        }
    }
}
