/*
 * Installed by MainActivity.checkFreeAreaAccount for a level-0 account with no user id or join id.
 * It replaces the message tab's earlier listener and ties contentLayout to that tab's checked
 * state.
 */
package cn.teltaren.gdxxt.ui;

import android.view.View;
import android.widget.CompoundButton;

/**
 * 未加入班级的账号选中消息页显示找班级入口，切到其他页时隐藏。
 */
class FreeAreaMsgCheckedListener implements CompoundButton.OnCheckedChangeListener {

    private final MainActivity activity;

    FreeAreaMsgCheckedListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.contentLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }
}
