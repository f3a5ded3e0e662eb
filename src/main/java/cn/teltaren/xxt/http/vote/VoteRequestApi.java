/*
 * Requests a page of vote items from the vote endpoint, using the Context captured when the single
 * instance was first created.
 */
package cn.teltaren.xxt.http.vote;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

public class VoteRequestApi extends BaseNetworkRequestApi {
    private VoteRequestApi() {
        super();
    }

    private static VoteRequestApi api;
    private static Context mContext;

    public static VoteRequestApi getInstance(Context context) {
        if (api == null) {
            // Only the context from the first call is kept; later calls return the existing
            // instance and their context is ignored.
            mContext = context;
            api = new VoteRequestApi();
        }
        return api;
    }

    public void getVoteList(long dt, int pullType, int size, int type, IApiCallBack callBack) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cmd", "100141");
        params.put("dt", dt);
        params.put("pullType", pullType);
        params.put("size", size);
        params.put("type", type);
        // dt, pullType, size and type are sent as given, with app info merged last and keyed by
        // the cmd.
        params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(params.get("cmd"))));
        httpRequest.requestData(mContext, URLHelper.VOTE_URL, params, callBack);
    }

}
