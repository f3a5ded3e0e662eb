/*
 * Handles taps on the class group list. The user level check runs before the row is read, so users
 * who fail it get no action at all. Type 44 calls IntentUtil.initQunLiao with an empty last
 * argument, and type 45 opens EntryActivity only when isToNextStep allows. In both cases analytics
 * events are sent first, but only for the cn.teltaren.xxt.guangdong package. Other types are
 * ignored.
 */
package cn.teltaren.xxt.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;

import com.chinaMobile.MobileAgent;

class GuangdongHuDongMsgActivity$18 implements AdapterView.OnItemClickListener {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$18(GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (UserLevelFilterUtil.userLevelFilterGD2to5(this.activity, this.activity.role)) {
            // The position indexes classgroupsendmsgandsmsbean, which the query task fills.
            int sendType = ((SendGroupsMsgBean) this.activity.classgroupsendmsgandsmsbean.get(position)).getSendType();
            if (sendType != 0) {
                if (sendType == 44) {
                    if (this.activity.pkName.equals("cn.teltaren.xxt.guangdong")) {
                        this.activity.sendMessage("user_join_class_chat", "2", 1, "2", "1");
                        MobileAgent.onEvent(this.activity, "user_join_class_chat");
                    }
                    IntentUtil.initQunLiao(this.activity.mContext, this.activity.role, "");
                } else if (sendType == 45) {
                    if (this.activity.pkName.equals("cn.teltaren.xxt.guangdong")) {
                        this.activity.sendMessage("user_join_committee_chat", "2", 1, "2", "1");
                        MobileAgent.onEvent(this.activity, "user_join_committee_chat");
                    }
                    if (this.activity.isToNextStep())
                        IntentProjectUtil.startActivityByActionName(this.activity, "EntryActivity");
                }
            }
        }
    }
}
