/*
 * Opens the screen that matches a tapped row of the activity's current message list, chosen by the
 * row's sendType. Rows of type 0 do nothing, and types 4, 5, 8 and 9 first need the user level
 * check to pass. For some features teachers go through getClassesByType. Chat rows open
 * CommunicationActivity with a contact or group loaded from ContactsDBHelper. Type 26 rows either
 * start the cloud SDK or hand a parsed ext payload to handleCPMsg.
 */
package cn.teltaren.xxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.pcg.activity.CommunicationActivity;

import com.zendeza.cloud.CloudSdk;

import java.sql.SQLException;

class GuangdongHuDongMsgActivity$17 implements AdapterView.OnItemClickListener {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$17(GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes currentsendmsgandsmsbean, the list the query task fills, so the
        // adapter must show that same list in the same order.
        SendGroupsMsgBean msgBean = (SendGroupsMsgBean) this.activity.currentsendmsgandsmsbean.get(position);
        int sendType = msgBean.getSendType();
        // Homework, notices, scores and attendance require the user level check
        if ((sendType != 0) && ((sendType != 5) && (sendType != 4) && (sendType != 9) && (sendType != 8) || UserLevelFilterUtil.userLevelFilterGD2to3And5((Activity) this.activity.mContext, this.activity.role))) {
            if (sendType == 5) {
                // Teachers go through getClassesByType(5). Other roles open the parent homework
                // screen directly.
                if (this.activity.role.getUserType() == 1)
                    this.activity.getClassesByType(5);
                else
                    IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeWorkParentActivityStr);
            } else if (sendType == 4) {
                if (this.activity.role.getUserType() == 1) {
                    Bundle bundle = new Bundle();
                    // Teachers land on tab 0 of the teacher notice list. Other roles open the
                    // parent list without extras.
                    bundle.putInt("currentTab", 0);
                    IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.TeacherMsgNotifyListActivityStr, bundle);
                } else {
                    IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.ParentMsgNotifyListActivityStr);
                }
            } else if (sendType == 14) {
                IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.ShareDocumentListActivityStr);
            } else if (sendType == 16) {
                // Same split as type 5: teachers go through getClassesByType(16), and others open
                // the vote list.
                if (this.activity.role.getUserType() == 1)
                    this.activity.getClassesByType(16);
                else
                    IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.VoteListActivityStr);
            } else if (sendType == 1) {
                try {
                    String senderId = String.valueOf(msgBean.getSenderId());
                    // The contact is kept in an activity field. If the query throws, the field
                    // keeps its earlier value and the null check below tests that.
                    this.activity.mContactsInformation = ContactsDBHelper.getInstance(this.activity.mContext).queryOneInfromation(senderId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If no contact is found, the tap ends silently.
                if (this.activity.mContactsInformation != null) {
                    Intent intent = new Intent(this.activity.getApplicationContext(), CommunicationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("personContacts", this.activity.mContactsInformation);
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                }
            } else if (sendType == 3) {
                // groupid and mContactsGroups are activity fields too. Only SQLException is
                // caught, and a failed query leaves the previous group in place.
                this.activity.groupid = msgBean.getGroupId();
                try {
                    this.activity.mContactsGroups = ContactsDBHelper.getInstance(this.activity.mContext).queryContactsGroupsById(this.activity.groupid);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (this.activity.mContactsGroups != null) {
                    Intent intent = new Intent(this.activity.getApplicationContext(), CommunicationActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("groups", this.activity.mContactsGroups);
                    intent.putExtras(bundle);
                    this.activity.startActivity(intent);
                } else if (this.activity.isupdatecontacts.getBoolean("isupdatecontacts", false)) {
                    // Group not found locally: reload the contacts once
                    Contacts_Utils.islogin = false;
                    SharedPreferences.Editor editor = this.activity.isupdatecontacts.edit();
                    editor.putBoolean("isupdatecontacts", false);
                    editor.commit();
                    DialogUtil.showProgressDialog(this.activity.mContext, "正在加载");
                    DialogUtil.setDialogCancelable(false);
                    this.activity.refreshContacts();
                }
            } else if (sendType == 40) {
                Intent intent = new Intent();
                intent.setClass(this.activity.getApplicationContext(), GroupAndOneListActivity.class);
                this.activity.startActivity(intent);
            } else if (sendType == 26) {
                try {
                    // The unread count for type 26 and this subtype is updated before any
                    // navigation. A failure here skips the rest through the catch below.
                    MsgDBHelper.getInstance().updateUnReadCount(26, msgBean.getSubSendType());
                    if (msgBean.getSubSendType() == 301) {
                        CloudSdk.getInstance().setShareRequestHandler(this.activity);
                        // The role string is teacher for user type 1 and parent for every other
                        // type.
                        CloudSdk.getInstance().startWithUserIdAndCityId(this.activity, "" + this.activity.role.getUserId(), this.activity.role.getUserType() == 1 ? "teacher" : "parent", this.activity.role.getAreaAbb());
                    } else {
                        String ext = msgBean.getExt();
                        // These are plain substring checks on ext, not key lookups. A null ext
                        // throws and lands in the catch below.
                        if ((ext.indexOf("type") != -1) && (ext.indexOf("cpId") != -1)) {
                            String type = JsonUtil.getElementFromJson(ext, "type");
                            String cpId = JsonUtil.getElementFromJson(ext, "cpId");
                            String para = null;
                            if (ext.indexOf("para") != -1)
                                para = JsonUtil.getElementFromJson(ext, "para");
                            if (StringUtil.isNumeric(type)) {
                                // type must be numeric and above zero: "3" calls handleCPMsg with
                                // 3, while "0" is skipped. The default of -1 also fails the test.
                                int typeValue = StringUtil.toInt(type, -1);
                                if (typeValue > 0)
                                    this.activity.handleCPMsg(msgBean.getSenderName(), typeValue, cpId, para);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the type 26 path is only logged, and the tap then does
                    // nothing more.
                    e.printStackTrace();
                }
            }
        }
    }
}
