/*
 * Builds File objects from paths and, when given a folder and a name, makes the folder first if it
 * is missing.
 */
package com.king.common.util;

import java.io.File;

public class FileUtils {

    public static File getFile(String path) {
        return new File(path);
    }

    /**
     * Creates the folder when it is missing.
     */
    public static File getFile(String dir, String name) {
        File folder = new File(dir);
        // The result of mkdirs is not checked, so the returned File may point into a folder that
        // was not created.
        folder.mkdirs();
        return new File(folder, name);
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }
}
