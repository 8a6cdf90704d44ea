/*
 * Wraps Universal Image Loader for display and uses its downloader to save a url to disk.
 * loadImage layers placeholders over the app's shared options. download runs on its own thread,
 * uses extensionOf for the file suffix, and reports through DownloadListener via a main-looper
 * Handler.
 */
package com.pelvonix.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.IoUtils;
import com.pelvonix.app.NestHomeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片加载（Universal Image Loader）与下载
 */
public class ImageLoader {

    /**
     * 用应用的显示选项加载图片，加载中、空地址和失败时显示placeholderRes
     */
    public static void loadImage(String url, ImageView view, int placeholderRes) {
        // Copying the app-wide options keeps all their other settings and replaces only the three
        // placeholder images.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cloneFrom(NestHomeApplication.getInstance().getDisplayOptions())
                .showImageOnLoading(placeholderRes)
                .showImageForEmptyUri(placeholderRes)
                .showImageOnFail(placeholderRes)
                .build();
        // Fully qualified because this class has the same simple name as the library's loader.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options);
    }

    /**
     * 在后台线程把url下载到dir下的文件（name加上url的扩展名，如 "wechathead" + ".png"），
     * 在主线程回调结果
     */
    public static void download(final String url, final String name, final File dir, final DownloadListener listener) {
        // Bound to the main looper, so callbacks land on the main thread whichever thread called
        // download.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File file = new File(dir, name + extensionOf(url));
                InputStream in = null;
                OutputStream out = null;
                try {
                    // The result is ignored; a folder that cannot be made shows up as a failure
                    // when the file is opened.
                    dir.mkdirs();
                    in = new BaseImageDownloader(NestHomeApplication.getAppContext()).getStream(url, null);
                    out = new FileOutputStream(file);
                    IoUtils.copyStream(in, out, null);
                    // Closed before success is reported so the file is complete, then nulled so
                    // finally does not close it twice.
                    out.close();
                    out = null;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    // Removes any partial file before reporting failure.
                    file.delete();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // String.valueOf turns a null message into the text "null" rather than
                            // passing null.
                            listener.onFailure(String.valueOf(e.getMessage()));
                        }
                    });
                } finally {
                    IoUtils.closeSilently(in);
                    IoUtils.closeSilently(out);
                }
            }
        }).start();
    }

    private static String extensionOf(String url) {
        String segment = Uri.parse(url).getLastPathSegment();
        int dot = segment == null ? -1 : segment.lastIndexOf('.');
        // A last segment of b.png gives .png; no dot, or no path at all, gives an empty string.
        return dot < 0 ? "" : segment.substring(dot);
    }

    /**
     * 下载结果
     */
    public interface DownloadListener {
        void onSuccess(String filePath);

        void onFailure(String errorInfo);
    }
}
