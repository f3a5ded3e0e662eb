/*
 * Builds and sends the study-section requests: subject list, stage list, column tabs, resource
 * list and record operation. Each method starts a fresh parameter map with its command code and
 * adds any request fields. It then merges the app info that ShareData derives from that command
 * code, and hands the map, a fixed endpoint and the callback to the inherited httpRequest.
 */
package cn.teltaren.xxt.http.study;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class StudyApi extends BaseNetworkRequestApi {
    private StudyApi() {
        super();
    }

    private static StudyApi api;

    public static StudyApi getInstance() {
        if (null == api) {
            api = new StudyApi();
        }
        return api;
    }

    public void requestSubjectList(Context context, IApiCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmd", "50011");
        // App info is looked up by the cmd value just put, so it must come after cmd; it is merged
        // last and overwrites any key of the same name.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.BASE_DATA_URL, params, callBack);
    }

    public void requestStageList(Context context, IApiCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmd", "50012");
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.BASE_DATA_URL, params, callBack);
    }

    public void requestTabList(Context context, int type, IApiCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmd", "100191");
        params.put("columnType", type);
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(context, URLHelper.ONLINE_CLASSROOM_URL, params, callBack);
    }

    public void requestStudyResourceList(Context context, HashMap<String, Object> params, IApiCallBack callBack) {
        HashMap<String, Object> params0 = new HashMap<>();
        params0.put("cmd", "100183");
        // Caller fields go in after cmd, so a caller map holding a cmd key replaces 100183, and
        // the app info below is then derived from that replaced value.
        params0.putAll(params);
        params0.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params0.get("cmd"))));
        httpRequest.requestData(context, URLHelper.STUDY_RESOURCE_URL, params0, callBack);
    }

    public void requestRecordOperate(Context context, HashMap<String, Object> params, IApiCallBack callBack) {
        HashMap<String, Object> params0 = new HashMap<>();
        params0.put("cmd", "100184");
        params0.putAll(params);
        params0.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params0.get("cmd"))));
        httpRequest.requestData(context, URLHelper.STUDY_RESOURCE_URL, params0, callBack);
    }
}
