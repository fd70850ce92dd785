package com.belroria.source.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtil {
    /**
     * Decodes the image, halved as often as it stays at least width wide (not at all for a width
     * of 0 or less).
     */
    public static Bitmap extractThumbnail(String path, int width) {
        int imageWidth = getImageInfo(path)[0];
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The sample size is a power of two. For example, a 1000-wide image with width 300 gives
        // 2, because 1000/4 = 250 falls below 300.
        options.inSampleSize = 1;
        while (width > 0 && imageWidth / (options.inSampleSize * 2) >= width) {
            options.inSampleSize *= 2;
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * {width, height} of the image, read without decoding it; -1 each when it is no image.
     */
    public static int[] getImageInfo(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled in; no bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[] {options.outWidth, options.outHeight};
    }
}
