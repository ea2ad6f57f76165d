/*
 * Holds the shared root and temp directory paths, both empty until assigned.
 */
package app.ads.hall;

public class PathConfig {
    public static String rootDir = "";
    public static String tempDir="";
}
