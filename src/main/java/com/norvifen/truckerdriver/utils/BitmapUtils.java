package com.norvifen.truckerdriver.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: encode, save, rotate and scaled decoding. ImageUtil builds on them.
 */
public class BitmapUtils {
    private static final int JPEG_QUALITY = 80;

    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }

    /**
     * Saves the bitmap as a JPEG in the app folder on the SD card, or in the temp folder when no
     * card is mounted. Null when writing fails.
     */
    public static File compressAndSaveBitmapToFile(Bitmap bitmap) {
        String dir = FileUtil.getDefaultPath();
        File folder = new File(dir != null ? dir : System.getProperty("java.io.tmpdir"));
        folder.mkdirs();
        File file = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(bitmap2Bytes(bitmap));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return file;
    }

    /**
     * The rotation the file's EXIF orientation asks for, in degrees; 0 when it has none.
     */
    public static int getBitmapDegree(File file) {
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degree) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Decodes the file with the largest power-of-two sample size that keeps it at least
     * width x height; a width or height of 0 sets no bound on that side. Null when it fails.
     */
    protected static Bitmap decodeSampled(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while ((width > 0 || height > 0)
                && (width <= 0 || options.outWidth / (sample * 2) >= width)
                && (height <= 0 || options.outHeight / (sample * 2) >= height)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
