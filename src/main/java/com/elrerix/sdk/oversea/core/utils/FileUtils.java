package com.elrerix.sdk.oversea.core.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * The file's size for a log, such as "512 B", "12.3 KB" or "1.5 MB".
     */
    public static String getFileSizeText(File f) {
        long size = f == null ? 0 : f.length();
        if (size < 1024) {
            return size + " B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.1f KB", size / 1024.0);
        }
        return String.format(Locale.US, "%.1f MB", size / (1024.0 * 1024.0));
    }
}
