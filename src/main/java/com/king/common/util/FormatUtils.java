package com.king.common.util;

import java.util.Locale;

public class FormatUtils {

    /**
     * A byte count in B, KB or MB, e.g. 1572864 gives "1.50MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024f);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024f * 1024f));
    }
}
