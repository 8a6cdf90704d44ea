/*
 * Sends the user back to MainActivity with a tab index extra, optionally finishing the caller.
 */
package com.pelvonix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pelvonix.ui.activity.MainActivity;

/**
 * 页面跳转工具
 */
public class IntentUtils {

    /**
     * 回到首页并切换到指定Tab（MainActivity.onNewIntent读取"tab_index"：0首页 1分类 3购物车 4用户）
     *
     * @param finishCurrent 是否同时结束当前Activity
     */
    public static void openMainTab(Context context, int tabIndex, boolean finishCurrent) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("tab_index", tabIndex);
        // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing MainActivity and
        // delivers the intent to its onNewIntent instead of creating a new instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (finishCurrent && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
