/*
 * Keeps one process-wide stack of activities that callers push on creation and remove on
 * destruction, so the newest live one can be found; every access is synchronized.
 */
package cn.teltaren.xxt.ui.pic;

import android.app.Activity;

import java.util.Stack;

/**
 * 记录已创建、尚未销毁的界面，最后创建的在栈顶。
 */
public class ActivityManagers {

    private static final ActivityManagers INSTANCE = new ActivityManagers();
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private ActivityManagers() {
    }

    public static ActivityManagers getInstance() {
        return INSTANCE;
    }

    public synchronized void pushOneActivity(Activity activity) {
        activityStack.push(activity);
    }

    public synchronized void popOneActivity(Activity activity) {
        // Removes the activity wherever it sits, not only from the top; an activity that is not in
        // the stack is ignored.
        activityStack.remove(activity);
    }

    public synchronized Activity getLastActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public synchronized int getSize() {
        return activityStack.size();
    }
}
