/*
 * Builds the album and camera intents and, once a result comes back, decodes the picture,
 * optionally centre-crops it to the config size and writes it to the config's output file. A page
 * starts one intent, forwards onActivityResult to handleResult and gets the outcome through its
 * CropCallback. That callback also supplies the CropConfig, whose camera file must be the one the
 * camera intent wrote to.
 */
package com.pelvonix.utils.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.pelvonix.utils.BitmapHelper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 从相册或相机取图并在应用内裁剪。页面以请求码127（相册）/128（相机）启动build...Intent的结果，
 * 再把onActivityResult交给handleResult，结果经CropCallback返回。
 * 相机照片经FileProvider（authority为包名 + ".fileprovider"）写入应用缓存目录的crop/下。
 */
public class CropIntents {

    public static final int REQUEST_ALBUM = 127;
    public static final int REQUEST_CAMERA = 128;

    /**
     * The JPEG quality used when compressEnabled is set; PNG output is lossless and uses 100.
     */
    private static final int COMPRESS_QUALITY = 80;

    /**
     * 从相册选图
     */
    public static Intent buildAlbumIntent(CropConfig config) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        return intent;
    }

    /**
     * 拍照，照片写入config的相机文件
     */
    public static Intent buildCameraIntent(CropConfig config) {
        // The content URI lets the camera app write into this app's cache; its authority must
        // match a FileProvider the app declares.
        Uri output = FileProvider.getUriForFile(config.context,
                config.context.getPackageName() + ".fileprovider", config.cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // Grants the camera app access to that URI so it can write the photo.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    /**
     * 处理相册/相机的返回：取图、按config裁剪并写入输出文件，经callback报告结果。其他请求码忽略。
     */
    public static void handleResult(CropCallback callback, int requestCode, int resultCode, Intent data) {
        // Pages can pass every onActivityResult here, because foreign request codes end the call
        // at once.
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return;
        }
        CropConfig config = callback.getCropConfig();
        Uri outputUri = Uri.fromFile(config.outputFile);
        // Cancellation is checked first, so onCropStarted is not called and no picture is read.
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCropCancelled(outputUri);
            return;
        }
        // For the camera, the returned data is ignored because the photo sits at the EXTRA_OUTPUT
        // file; for the album, the picked URI comes in data.
        Uri source = requestCode == REQUEST_CAMERA ? Uri.fromFile(config.cameraFile) : (data == null ? null : data.getData());
        // Any result code other than OK, or an album result with no URI, fails before
        // onCropStarted.
        if (resultCode != Activity.RESULT_OK || source == null) {
            callback.onCropFailed("No picture was returned");
            return;
        }
        callback.onCropStarted();
        Bitmap picture = BitmapHelper.decodeUri(config.context, source);
        if (picture == null) {
            callback.onCropFailed("Cannot read the picture " + source);
            return;
        }
        if (config.cropEnabled) {
            picture = crop(picture, config.outputX, config.outputY);
        }
        FileOutputStream out = null;
        try {
            // Replaces the previous crop result in the same file.
            out = new FileOutputStream(config.outputFile);
            if (config.compressEnabled) {
                picture.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, out);
            } else {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Closing inside the try lets a close failure reach the catch, and setting out to null
            // keeps the finally block from closing it again.
            out.close();
            out = null;
        } catch (IOException e) {
            callback.onCropFailed("Cannot write the picture: " + e.getMessage());
            return;
        } finally {
            IoUtils.closeSilently(out);
        }
        callback.onImageCropped(outputUri);
    }

    /**
     * 居中裁出宽高比为width:height的最大区域，再缩放为width x height
     */
    private static Bitmap crop(Bitmap source, int width, int height) {
        int cropWidth = source.getWidth();
        // Example for a 4000x3000 source at 300x300: cropHeight 4000 exceeds 3000, so it becomes
        // 3000 and cropWidth 3000, with offsets x 500 and y 0, then the region is scaled to
        // 300x300.
        int cropHeight = cropWidth * height / width;
        if (cropHeight > source.getHeight()) {
            cropHeight = source.getHeight();
            cropWidth = cropHeight * width / height;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - cropWidth) / 2,
                (source.getHeight() - cropHeight) / 2, cropWidth, cropHeight);
        // Filtering gives smoother results when scaling down.
        return Bitmap.createScaledBitmap(cropped, width, height, true);
    }
}
