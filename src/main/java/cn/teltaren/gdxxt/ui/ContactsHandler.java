/*
 * Bound to the main looper, so ContactsLoadTask's worker thread and the contacts callbacks can
 * post failure codes that become toasts on the UI thread.
 */
package cn.teltaren.gdxxt.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;

import java.lang.ref.WeakReference;

/**
 * 主界面通讯录请求、解析结果的提示。
 */
class ContactsHandler extends Handler {

    /**
     * A weak reference keeps queued messages from holding the activity; once it is cleared or
     * finishing, messages are dropped.
     */
    private final WeakReference<MainActivity> activityRef;

    ContactsHandler(MainActivity activity) {
        super(Looper.getMainLooper());
        this.activityRef = new WeakReference<MainActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        MainActivity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case MainActivity.REQUEST_CONTACTS_STATE_FAIL:
                ToastUtil.showToast(activity, "通讯录请求失败，请稍后重试");
                break;
            case MainActivity.GET_CONTACTS_FAIL:
                ToastUtil.showToast(activity, "通讯录数据解析失败");
                break;
            // Other what values are ignored.
            default:
                break;
        }
    }
}
