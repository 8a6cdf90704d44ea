package com.pelvonix.utils.crop;

import android.content.Intent;
import android.net.Uri;

/**
 * 选图裁剪的回调，由发起的页面实现（见CropIntents.handleResult）
 */
public interface CropCallback {

    /**
     * 裁剪完成，uri为裁剪后图片文件（file://）
     */
    void onImageCropped(Uri uri);

    /**
     * 用户取消了选图或拍照，uri为本次的输出文件
     */
    void onCropCancelled(Uri uri);

    /**
     * 已取得图片，开始裁剪
     */
    void onCropStarted();

    /**
     * 取图或裁剪失败
     */
    void onCropFailed(String message);

    /**
     * 以startActivityForResult启动intent
     */
    void startIntent(Intent intent, int requestCode);

    /**
     * 本次裁剪的参数
     */
    CropConfig getCropConfig();
}
