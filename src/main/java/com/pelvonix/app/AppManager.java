/*
 * Keeps one process-wide stack of live activities so screens can be closed by class or all at
 * once. BaseActivity pushes each activity in onCreate and removes it in onDestroy, while
 * finishActivity and appExit take entries out before finishing them.
 */
package com.pelvonix.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 应用Activity栈管理
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    /**
     * Synchronized so two threads calling it at the same moment can't create two instances with
     * separate stacks.
     */
    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到栈
     */
    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 从栈中移除Activity（在其销毁时调用）
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 结束指定类名的所有Activity
     */
    public void finishActivity(Class<?> cls) {
        // Loops over a copy, because removing from the stack while iterating it would throw
        // ConcurrentModificationException; the match is exact class equality, so subclasses of cls
        // stay open.
        for (Activity activity : new ArrayList<Activity>(activityStack)) {
            if (activity.getClass().equals(cls)) {
                activityStack.remove(activity);
                activity.finish();
            }
        }
    }

    /**
     * 退出应用：结束栈中所有Activity
     */
    public void appExit(Context context) {
        // Copies and clears first, so the removeActivity call each finished activity later makes
        // from onDestroy finds nothing and does nothing.
        List<Activity> activities = new ArrayList<Activity>(activityStack);
        activityStack.clear();
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
