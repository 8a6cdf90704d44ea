/*
 * Builds a progress dialog and leaves showing it to the caller; builds and shows a two-button
 * confirm dialog.
 */
package com.pelvonix.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 对话框工具
 */
public class DialogUtils {

    /**
     * 进度框：点外部不消失，返回键可取消
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 显示确认对话框并返回它；title为null时不显示标题，listener可为null（只关闭对话框）
     */
    public static AlertDialog showConfirmDialog(Context context, String title, String message,
                                                String positiveText, DialogInterface.OnClickListener positiveListener,
                                                String negativeText, DialogInterface.OnClickListener negativeListener) {
        // The context must be able to host a window, such as an Activity, for show() to succeed.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        }
        // show() displays the dialog before it is returned, so the caller gets a live dialog it
        // can dismiss. AlertDialog buttons close the dialog after their listener runs.
        return builder.setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener)
                .show();
    }
}
