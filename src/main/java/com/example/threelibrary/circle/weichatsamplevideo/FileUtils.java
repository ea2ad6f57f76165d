package com.example.threelibrary.circle.weichatsamplevideo;

import java.io.File;

/**
 * File helpers of the video tools.
 */
public class FileUtils {
    /**
     * Deletes the file at path, if there is one.
     */
    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
