/*
 * Installed by MainActivity.updateTabVisibility for a null role or the level-0, id-112 role.
 * contentLayout follows the message tab's checked state until another listener replaces this one.
 */
package cn.teltaren.gdxxt.ui;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 未登录时选中消息页显示登录、加入班级入口，切到其他页时隐藏。
 */
class GuestMsgCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final MainActivity activity;

    GuestMsgCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.contentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
