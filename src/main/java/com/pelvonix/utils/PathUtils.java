/*
 * Builds the app's cache directory paths under one root, external app-private storage with
 * internal storage as the fallback, and creates each directory before returning its path.
 */
package com.pelvonix.utils;

import android.content.Context;

import com.pelvonix.app.AppConstants;
import com.pelvonix.app.NestHomeApplication;

import java.io.File;

/**
 * 应用目录；每个路径以File.separator结尾，目录不存在时创建
 */
public class PathUtils {

    /**
     * 缓存目录，例如 .../files/pelvonix/cache/
     */
    public static String getCachePath() {
        return makeDirs(getAppPath() + AppConstants.CACHE_DIR);
    }

    /**
     * 图片缓存目录（在缓存目录之内），例如 .../files/pelvonix/cache/image/
     */
    public static String getImageCachePath() {
        return makeDirs(getAppPath() + AppConstants.IMAGE_DIR);
    }

    /**
     * 应用根目录：外部存储上的应用私有目录，不可用时用内部存储
     */
    private static String getAppPath() {
        Context context = NestHomeApplication.getAppContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // APP_DIR ends the result with no separator after it, and the callers append their dir
        // constants straight onto it.
        return root.getAbsolutePath() + File.separator + AppConstants.APP_DIR;
    }

    private static String makeDirs(String path) {
        // mkdirs also creates missing parents, and its false result (already there, or creation
        // failed) is ignored, so the path comes back either way.
        new File(path).mkdirs();
        return path;
    }
}
