/*
 * Opens the asset, copies it fully into an in-memory buffer and decodes that buffer, so a large
 * asset is held whole in memory.
 */
package com.pelvonix.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * assets读取
 */
public class AssetUtils {

    /**
     * 以UTF-8读取assets中的文本文件；读取失败时返回null
     */
    public static String readAsset(Context context, String fileName) {
        // Starts null so the finally block can run even when open fails.
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IoUtils.copyStream(in, out, null);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // closeSilently accepts null and swallows close errors.
            IoUtils.closeSilently(in);
        }
    }
}
