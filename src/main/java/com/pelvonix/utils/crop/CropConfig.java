/*
 * Holds the per-request crop settings and the two fixed cache files that CropIntents reads and
 * writes.
 */
package com.pelvonix.utils.crop;

import android.content.Context;

import java.io.File;

/**
 * 裁剪参数：是否裁剪、是否压缩、输出尺寸，以及拍照和输出文件（在应用缓存目录的crop/下）
 */
public class CropConfig {

    /**
     * 为真时把图片居中裁成outputX:outputY并缩放到该尺寸
     */
    public boolean cropEnabled = true;

    /**
     * 为真时输出JPEG压缩图，否则输出PNG
     */
    public boolean compressEnabled = false;

    /**
     * 输出尺寸（px）
     */
    final int outputX = 300;
    final int outputY = 300;

    final Context context;
    /**
     * 相机把照片写到这里
     */
    final File cameraFile;
    /**
     * 裁剪结果
     */
    final File outputFile;

    public CropConfig(Context context) {
        // Keeping the application context means the config holds no reference to the page that
        // created it.
        this.context = context.getApplicationContext();
        File dir = new File(this.context.getCacheDir(), "crop");
        // The mkdirs result is ignored; the same two file names are reused, so each new photo or
        // crop overwrites the previous one.
        dir.mkdirs();
        cameraFile = new File(dir, "camera.jpg");
        outputFile = new File(dir, "crop.png");
    }
}
