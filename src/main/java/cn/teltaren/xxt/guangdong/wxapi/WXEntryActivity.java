/*
 * Receives the WeChat SDK's callback after a share. onCreate builds an IWXAPI for the app id
 * chosen by package name and hands it the launching intent, which calls back into onResp. On a
 * successful share by a user who passes the role checks, onResp updates a daily share counter kept
 * in TaskUtils' preferences. While under the daily limit, it also fetches the task list if none is
 * cached and records the share task with the server. Both server replies come back to onGetResult,
 * which caches the task list or logs the record result; the activity calls finish right after
 * onResp.
 */
package cn.teltaren.xxt.guangdong.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.task.TaskUtils;
import cn.teltaren.xxt.Enum.TaskIDEnum;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.cents.CentsTaskConditionBeanList;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.http.statistics.UtilForStatisticShare;
import cn.teltaren.xxt.ui.BaseApplication;
import cn.teltaren.xxt.util.ShareAppIdKeys;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,
		IApiCallBack{

    private IWXAPI api;
    private Role role;
    private Context mContext;
    private String pkName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext=this;
		ShareData shareData = BaseApplication.getShareData();
		if (shareData!=null){
			// pkName stays null when no ShareData exists, and that null is still passed to
			// getWeiXinAppId below.
			pkName = shareData.getConfigRead().getPkName();
		}
        String appid = ShareAppIdKeys.getWeiXinAppId(pkName);
        
        // Read once at creation; onResp takes level, user id, account and class id from this
        // reference.
        role = BaseApplication.getRole();
        
        api = WXAPIFactory.createWXAPI(this, appid, false);
        api.handleIntent(getIntent(), this);
    }

	@Override
	public void onReq(BaseReq req) {
		
	}
	
	@Override
	public void onResp(BaseResp resp) {      
		// 微信统计接口
		UtilForStatisticShare.getInstance().onCallback(resp);
		  int errCode = resp.errCode;
		  String shareResult="未知原因";
		    // Only ERR_OK ends up as the success string, so cancel, denial and every other code
		    // skip the counting and just finish.
		    switch (errCode) {
		    case BaseResp.ErrCode.ERR_OK:
		         shareResult="成功";
		         break;
		    case BaseResp.ErrCode.ERR_USER_CANCEL:
		         shareResult="取消";
		         break;
		    case BaseResp.ErrCode.ERR_AUTH_DENIED:
		         shareResult="拒绝";
		         break;
		    default:
		         break;
		    }       
		    if (shareResult.equals("成功")) {
		    	if(role.getLevel()!=0 && role.getUserId()!=112 && role.getAccount() != null)
		    	{
		    		if (TaskUtils.isShareNewDay(this, role.getAccount(), String.valueOf(role.getUserType())))//新的一天
					{
						TaskUtils.editor.putInt("share_count",1).apply();
						TaskUtils.share_count=1;
						LogUtil.showLog("[app]", "新的一天，为第一次");
						LogUtil.showLog("[app]","新的一天分享的次数为:"+TaskUtils.preferences.getInt("share_count", 0));
						//-----------------第一次分享完成分享任务----------
						getShareToService();
					}else
					{
						// Worked limit: a stored count of 4 becomes 5, and 5 < 6 submits; a count
						// of 5 becomes 6 and is not submitted. Together with the first share of a
						// new day, at most five shares a day reach the server.
						TaskUtils.editor.putInt("share_count",++TaskUtils.share_count).apply();
						LogUtil.showLog("[app]","旧的一天分享的次数为:"+TaskUtils.preferences.getInt("share_count", 0));
						if (TaskUtils.preferences.getInt("share_count", 0) < 6) {
						    getShareToService();
						}
					}
		    	}
		    }
		    finish();
	}
	private void getShareToService() {
		getTaskList();
		//分享次数向服务器提交 
		CentsRequestApi.getInstance().CentsRecord(this, role.getClassId(), TaskIDEnum.SHARE.getTaskId(), this);
	}
	/**
	 * 获取任务列表
	 */
	private void getTaskList() {
		// The condition list is requested only when TaskUtils holds no tasks; its reply returns to
		// onGetResult as cmd 100119.
		if(TaskUtils.getTasksItems()==null||TaskUtils.getTasksItems().size()==0)
		   CentsRequestApi.getInstance().CentsConditionList(this, this); 
	}
	
	

	@Override
	public void onGetResult(String action, String requestAction,
			JSONObject resultObject, int id) {
		// getInt throws JSONException when cmd is missing or not numeric; the catch below then
		// only closes the progress dialog.
		try {
			if (id == 1) {
				ToastUtil.showToast(mContext,
						R.string.toast_msg_get_fail);
				DialogUtil.closeProgressDialog();
			} else if (resultObject != null
					&& resultObject.getInt("cmd") != -1
					&& id == 0) {
				int cmd = resultObject.getInt("cmd");
				if (cmd == 100119) {
	
					CentsTaskConditionBeanList list = JsonUtil.parseObject(resultObject.toString(), CentsTaskConditionBeanList.class);
					ArrayList beans = list.getItems();
					// An empty list returns early and skips the closeProgressDialog call at the
					// end; a cmd 100115 reply with state 1 does the same.
					if (beans.isEmpty()) {
						LogUtil.showLog("[app]","获取的任务列表为空");
						return;
					} else {
						LogUtil.showLog("[app]", "获取的任务列表长度为:"+beans.size());
						TaskUtils.setTasksItems(beans);
					}
				} else if (cmd == 100115) {
	
					int state = resultObject.getInt("state");
					if (state == 1) {
						LogUtil.showLog("[app]", "分享是否成功:1才成功,其他都失败"+state);
						return;
					}
				}
			} else {	
				
				ToastUtil.showToast(mContext, "网络异常，请稍后重试");
			}
		
			DialogUtil.closeProgressDialog();
		} catch (JSONException e) {
			e.printStackTrace();
			DialogUtil.closeProgressDialog();;
		}
	}
}
