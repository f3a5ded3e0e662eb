/*
 * Receives a class list response and opens the home school ring screen as a teacher, passing the
 * parsed ClassList and a fixed theme index and name. Server and network failures are reported as
 * toasts instead.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.xxt.bean.ClassList;

import org.json.JSONException;
import org.json.JSONObject;

class GuangdongHuDongMsgActivity$19 implements IApiCallBack {
    final GuangdongHuDongMsgActivity activity;

    GuangdongHuDongMsgActivity$19(GuangdongHuDongMsgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetResult(String url, String cmd, JSONObject result, int retCode) {
        // The progress dialog closes on every outcome, before anything is checked.
        DialogUtil.closeProgressDialog();
        if ((retCode == 0) && (result != null)) {
            try {
                // Unlike the type-based class list callback, this one has no empty check, so an
                // empty ClassList still opens the screen.
                if (result.getInt("state") == 1) {
                    ClassList classList = JsonUtil.parseObject(result.toString(), ClassList.class);
                    Intent intent = new Intent(IntentProjectUtil.getActionName(this.activity, IntentStaticString.HomeSchooleRingActivityStr).toString());
                    intent.putExtra("themeIndex", 0);
                    intent.putExtra("themeName", "\u73ed\u5708");
                    intent.putExtra("isTeacher", true);
                    intent.putExtra("TeachClasses", classList);
                    this.activity.startActivity(intent);
                } else {
                    // A missing state or msg key throws JSONException, which is only logged, so
                    // the user then sees no toast.
                    ToastUtil.showToast(this.activity.mContext, result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Reached on any nonzero retCode or a null result.
            ToastUtil.showToast(this.activity.mContext, "\u7f51\u7edc\u8fde\u63a5\u51fa\u9519\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5...");
        }
    }
}
