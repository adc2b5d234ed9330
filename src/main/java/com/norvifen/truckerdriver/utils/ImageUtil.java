package com.norvifen.truckerdriver.utils;

import android.graphics.Bitmap;

/**
 * Loading of picked photos, on top of the bitmap helpers of BitmapUtils.
 */
public class ImageUtil extends BitmapUtils {

    /**
     * Decodes the photo at about width x height; null when the file cannot be decoded.
     */
    public static Bitmap loadBitmap(String path, int width, int height) {
        return decodeSampled(path, width, height);
    }

    /**
     * Decodes the photo scaled so that it is no wider than maxWidth.
     */
    public static Bitmap getImage(String path, int maxWidth) {
        Bitmap bitmap = decodeSampled(path, maxWidth, 0);
        if (bitmap == null || bitmap.getWidth() <= maxWidth) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.getHeight() * maxWidth / bitmap.getWidth(), true);
    }
}
