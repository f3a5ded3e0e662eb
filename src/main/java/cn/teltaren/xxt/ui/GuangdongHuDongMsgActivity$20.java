/*
 * Handles the class list response for one feature, fixed by the type passed at construction. On
 * success with at least one class, it opens the matching screen. Types 5, 8, 9 and 16 start
 * screens by action name, and 15 opens the home school ring as a teacher. Types 43 and 17 open
 * BrowserActivity on a page under URLHelper.ROOT_URL. Failures end in a toast.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ClassList;
import cn.teltaren.xxt.config.URLHelper;

import com.chinaMobile.MobileAgent;

import org.json.JSONException;
import org.json.JSONObject;

class GuangdongHuDongMsgActivity$20 implements IApiCallBack {
    final GuangdongHuDongMsgActivity activity;
    /**
     * Feature code chosen by the caller. A value that matches no branch below ends silently after
     * a successful response.
     */
    final int type;

    GuangdongHuDongMsgActivity$20(GuangdongHuDongMsgActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onGetResult(String url, String cmd, JSONObject result, int retCode) {
        // Closed first, so the dialog disappears on every outcome, including the error toasts.
        DialogUtil.closeProgressDialog();
        if ((retCode == 0) && (result != null)) {
            try {
                if (result.getInt("state") == 1) {
                    // A null ClassList, or a null or empty items list, falls through to the toast
                    // below.
                    ClassList classList = JsonUtil.parseObject(result.toString(), ClassList.class);
                    // The teacher must belong to at least one class to use these features
                    if ((classList != null) && (classList.getItems() != null) && (classList.getItems().size() != 0)) {
                        if (this.type == 15) {
                            Intent intent = new Intent(IntentProjectUtil.getActionName(this.activity, IntentStaticString.HomeSchooleRingActivityStr).toString());
                            intent.putExtra("themeIndex", 0);
                            intent.putExtra("themeName", "\u73ed\u5708");
                            intent.putExtra("isTeacher", true);
                            intent.putExtra("TeachClasses", classList);
                            this.activity.mContext.startActivity(intent);
                        } else if (this.type == 5) {
                            IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.HomeWorkTeacherActivityStr);
                        } else if (this.type == 9) {
                            IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.ScoreListActivityStr);
                        } else if (this.type == 43) {
                            Intent intent = new Intent(this.activity.mContext, BrowserActivity.class);
                            // The query string carries area, user id, role type and session as
                            // CityId, UserId, RoleType and Session. fromType 1 goes in as a bundle
                            // extra.
                            intent.putExtra("url", URLHelper.ROOT_URL + "/site/courseschedule/index?CityId=" + this.activity.role.getAreaAbb() + "&UserId=" + this.activity.role.getUserId() + "&RoleType=" + this.activity.role.getUserType() + "&Session=" + BaseApplication.getSession());
                            intent.putExtra("title", "\u8bfe\u7a0b\u8868");
                            Bundle bundle = new Bundle();
                            bundle.putInt("fromType", 1);
                            intent.putExtras(bundle);
                            this.activity.mContext.startActivity(intent);
                        } else if (this.type == 8) {
                            IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.GDTeacherAttendanceActivityStr);
                        } else if (this.type == 16) {
                            IntentProjectUtil.startActivityByActionName(this.activity, IntentStaticString.VoteListActivityStr);
                        } else if (this.type == 17) {
                            // Both analytics calls run before the browser page is opened.
                            this.activity.sendMessage("user_view_cookbook", "2", 1, "2", "1");
                            MobileAgent.onEvent(this.activity.mContext, "user_view_cookbook");
                            Intent intent = new Intent(this.activity.mContext, BrowserActivity.class);
                            // Built the same way as the type 43 page: ROOT_URL, a path, then
                            // CityId, UserId, RoleType and Session.
                            intent.putExtra("url", URLHelper.ROOT_URL + "/site/meal/index?CityId=" + this.activity.role.getAreaAbb() + "&UserId=" + this.activity.role.getUserId() + "&RoleType=" + this.activity.role.getUserType() + "&Session=" + BaseApplication.getSession());
                            intent.putExtra("title", "\u98df\u8c31");
                            Bundle bundle = new Bundle();
                            bundle.putInt("fromType", 1);
                            intent.putExtras(bundle);
                            this.activity.mContext.startActivity(intent);
                        }
                    } else {
                        // Reached when the state is 1 but the class list is missing or empty.
                        UIUtil.showToast(this.activity.mContext, "\u60a8\u9700\u8981\u8bbe\u7f6e\u6240\u5c5e\u73ed\u7ea7\u624d\u80fd\u4f7f\u7528\u6b64\u529f\u80fd\uff01");
                    }
                } else {
                    // A missing msg key throws JSONException, which is only logged, with no toast.
                    ToastUtil.showToast(this.activity.mContext, result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Any nonzero retCode or null result gets the fixed network error toast.
            ToastUtil.showToast(this.activity.mContext, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5...");
        }
    }
}
