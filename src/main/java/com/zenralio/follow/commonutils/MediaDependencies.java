package com.zenralio.follow.commonutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Image helpers for chat and post uploads: digest, compression, saving, blurred preview and file
 * bytes. Failures are logged and give null or false.
 */
public class MediaDependencies {

    private static final String TAG = MediaDependencies.class.getSimpleName();

    // Longest side of a compressed image and of the blurred preview.
    private static final int MAX_IMAGE_SIZE = 1024;
    private static final int MASK_SIZE = 100;
    private static final int MASK_BLUR_FACTOR = 8;

    /**
     * SHA-1 of data as lower-case hex.
     */
    public static String msgDigest(byte[] data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.d(TAG, "msgDigest: " + e);
            return null;
        }
    }

    /**
     * Decodes the image at path scaled down by a power of two until its longest side is at most
     * MAX_IMAGE_SIZE. Returns null when the file can't be decoded.
     */
    public static Bitmap compressImage(String path) {
        return decodeScaled(path, MAX_IMAGE_SIZE);
    }

    /**
     * Writes bmp to path as PNG and tells whether it was written.
     */
    public static boolean saveImageInFolder(String path, Bitmap bmp) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            Log.d(TAG, "saveImageInFolder: " + e);
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * A small blurred copy of the image at path: shrunk to MASK_SIZE, shrunk again by
     * MASK_BLUR_FACTOR and scaled back up with filtering. Returns null when the file can't be
     * decoded.
     */
    public static Bitmap imageMask(String path) {
        Bitmap small = decodeScaled(path, MASK_SIZE);
        if (small == null) {
            return null;
        }
        int width = small.getWidth();
        int height = small.getHeight();
        Bitmap tiny = Bitmap.createScaledBitmap(small, Math.max(1, width / MASK_BLUR_FACTOR),
                Math.max(1, height / MASK_BLUR_FACTOR), true);
        return Bitmap.createScaledBitmap(tiny, width, height, true);
    }

    /**
     * All bytes of the file at path, or null when it can't be read.
     */
    public static byte[] convertImageToByteArray(String path) {
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, count);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            Log.d(TAG, "convertImageToByteArray: " + e);
            return null;
        } finally {
            close(in);
        }
    }

    private static Bitmap decodeScaled(String path, int maxSize) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > maxSize) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.d(TAG, "close: " + e);
            }
        }
    }
}
