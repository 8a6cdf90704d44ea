/*
 * Buffers the stream, then runs a bounds-only decode to read the dimensions. It picks a sample
 * size from the screen's longer side and decodes the same bytes for real.
 */
package com.pelvonix.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片解码
 */
public class BitmapHelper {

    /**
     * 解码content://或file://图片（只读取一次）；大于屏幕的图片按2的幂缩小采样。读取失败时返回null
     */
    public static Bitmap decodeUri(Context context, Uri uri) {
        byte[] data;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                IoUtils.copyStream(in, out, null);
                data = out.toByteArray();
            } finally {
                IoUtils.closeSilently(in);
            }
        } catch (IOException e) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sampleSize = 1;
        // Doubles the sample size while one more halving still stays at or above maxSide. For
        // example, a 4000x3000 image on a 1080x1920 screen gives 2000 >= 1920, so the size becomes
        // 2; then 1000 < 1920 stops the loop, and the image decodes at 2000x1500. Unreadable data
        // leaves outWidth at -1, so the size stays 1.
        while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= maxSide) {
            sampleSize *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this pass returns pixels, or null if the
        // bytes are not a decodable image.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
