/*
 * Shows short toast messages.
 */
package com.pelvonix.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast工具
 */
public class ToastUtils {

    /**
     * 短时显示
     */
    public static void show(Context context, String text) {
        // The application context keeps the toast from holding a reference to the calling
        // activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
