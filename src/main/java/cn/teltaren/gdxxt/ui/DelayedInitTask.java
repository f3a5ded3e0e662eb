/*
 * Posted by MainActivity.onCreate 1500 ms after a logged-in start. It runs credentials, then
 * message services, then the version check, and is skipped if the activity is finishing.
 */
package cn.teltaren.gdxxt.ui;

/**
 * 已登录时主界面显示后稍后执行的初始化：读取保存的账号、启动消息服务、检查新版本。
 */
class DelayedInitTask implements Runnable {

    private final MainActivity activity;

    DelayedInitTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) {
            return;
        }
        activity.loadSavedCredentials();
        activity.startMsgServices();
        activity.checkAppVersion();
    }
}
