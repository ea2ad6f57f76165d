package com.example.threelibrary.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Image compression before upload.
 */
public class FileUtils {
    private static final int MAX_SIDE = 1280;

    /**
     * Writes the image at src to dst, scaled down by powers of two until its longer side is at
     * most 1280 px, as PNG when dst ends in .png and as JPEG of quality 80 otherwise.
     */
    public static File compressFile(String src, String dst) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            throw new IOException("not an image: " + src);
        }
        File out = new File(dst);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        OutputStream os = new FileOutputStream(out);
        try {
            bitmap.compress(dst.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return out;
    }
}
