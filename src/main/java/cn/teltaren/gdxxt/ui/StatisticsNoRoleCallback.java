/*
 * Receives the answer to the statistics report sent when the user has no role, and ignores every
 * result, success or failure alike.
 */
package cn.teltaren.gdxxt.ui;

import cn.teltaren.ssp.http.IApiCallBack;

import org.json.JSONObject;

/**
 * 主界面无角色时的统计上报结果：上报不需要处理返回。
 */
class StatisticsNoRoleCallback implements IApiCallBack {

    StatisticsNoRoleCallback(MainActivity activity) {
    }

    @Override
    public void onGetResult(String url, String cmd, JSONObject result, int errCode) {
    }
}
