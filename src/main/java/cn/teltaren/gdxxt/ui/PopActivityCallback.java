/*
 * Handles the answer for the home-page activity popup. On success with at least one item, it
 * replaces MainActivity's activityList with those items, stores today's time through
 * HasOpenTodayUtil and opens the popup.
 */
package cn.teltaren.gdxxt.ui;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.HasOpenTodayUtil;
import cn.teltaren.xxt.bean.activity.AcitivtyListBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页弹出活动（100716）：有活动时记下今天已弹出并打开活动弹窗。
 */
class PopActivityCallback implements IApiCallBack {

    private final MainActivity activity;

    PopActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetResult(String url, String cmd, JSONObject result, int errCode) throws JSONException {
        // A failed request, a missing body, a state other than 1 or a closing screen ends here,
        // without touching the list or the saved time.
        if (errCode != 0 || result == null || result.optInt("state") != 1 || activity.isFinishing()) {
            return;
        }
        AcitivtyListBean bean = JsonUtil.parseObject(result.toString(), AcitivtyListBean.class);
        if (bean == null || bean.getItems() == null || bean.getItems().isEmpty()) {
            return;
        }
        activity.activityList.clear();
        activity.activityList.addAll(bean.getItems());
        new HasOpenTodayUtil().saveTime(activity);
        activity.openPopActivity(bean);
    }
}
