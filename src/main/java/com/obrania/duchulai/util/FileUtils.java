package com.obrania.duchulai.util;

/**
 * The app's name for the library's file helpers (compressFile).
 */
public class FileUtils extends com.example.threelibrary.util.FileUtils {
}
