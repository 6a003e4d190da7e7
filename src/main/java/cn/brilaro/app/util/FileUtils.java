/*
 * Removes files and whole folder trees from disk; neither method throws, and delFolder reports no
 * outcome.
 */
package cn.brilaro.app.util;

import java.io.File;

/**
 * Deletes files and folders.
 */
public class FileUtils {

    /**
     * Deletes the folder at path with everything in it.
     */
    public static void delFolder(String path) {
        delete(new File(path));
    }

    /**
     * Deletes the file at path when it exists.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /**
     * Depth-first. listFiles gives null for a plain file or a missing path, which ends the
     * recursion. A folder is deleted only after its children, since File.delete fails on a
     * non-empty directory.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
