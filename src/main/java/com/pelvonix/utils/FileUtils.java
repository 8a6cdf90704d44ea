/*
 * Recursively deletes files and folders, sums folder sizes and formats byte counts. Each public
 * method wraps a path in a File and hands it to the recursive helpers delete and sizeOf.
 */
package com.pelvonix.utils;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 删除文件或目录（连同其内容）；不存在时返回true
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    /**
     * 目录（或文件）的总字节数
     */
    public static long getFolderSize(String path) {
        return sizeOf(new File(path));
    }

    /**
     * 字节数格式化，例如 0 -> "0MB"，1536 -> "1.5KB"，5242880 -> "5MB"
     */
    public static String formatSize(long size) {
        // Negative sizes also print as 0MB.
        if (size <= 0) {
            return "0MB";
        }
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        BigDecimal value = new BigDecimal(size);
        BigDecimal kilo = new BigDecimal(1024);
        int unit = 0;
        // Each step rounds to two places, HALF_UP, and TB is the cap. For example, 1048575 becomes
        // 1024.00 at KB, which passes the check again and becomes 1.00, giving 1MB.
        while (value.compareTo(kilo) >= 0 && unit < units.length - 1) {
            value = value.divide(kilo, 2, RoundingMode.HALF_UP);
            unit++;
        }
        // toPlainString keeps a stripped value like 1000.00 from printing as 1E+3, so 1000 bytes
        // gives 1000B.
        return value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + units[unit];
    }

    /**
     * 清空缓存目录中的内容（目录本身保留）；全部删除成功时返回true
     */
    public static boolean clearCache(String path) {
        File[] children = new File(path).listFiles();
        boolean cleared = true;
        if (children != null) {
            for (File child : children) {
                // &= keeps deleting the remaining children after one failure.
                cleared &= delete(child);
            }
        }
        return cleared;
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored; a child left behind makes the parent's own delete
                // fail.
                delete(child);
            }
        }
        return file.delete();
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        // listFiles returns null for plain files, missing paths and unreadable folders; only
        // existing files add their length.
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
