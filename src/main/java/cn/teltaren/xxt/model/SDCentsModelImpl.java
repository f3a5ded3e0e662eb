/*
 * Sends cents-info and sign requests through CentsRequestApi, with this object as the callback.
 * onGetResult then passes each reply on to the presenter given at construction.
 */
package cn.teltaren.xxt.model;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.cents.CentsInfoBean;
import cn.teltaren.xxt.http.cents.CentsRequestApi;
import cn.teltaren.xxt.presenter.CentsPresenterImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class SDCentsModelImpl implements IApiCallBack,SDCentsModel {
	 
	    private CentsPresenterImpl centsPresenterImpl;
	    private final int SIZE = 10;
	    
	    
	    public SDCentsModelImpl(CentsPresenterImpl centsPresenterImpl) {
	    	this.centsPresenterImpl = centsPresenterImpl;
	 	}

		public void getCentsInfo(Context context) {
			CentsRequestApi.getInstance().sDCentsInfo(context,this);
		}
		
		public void sign(Context context, final long ids) {
			CentsRequestApi.getInstance().signSD(context, ids,this);
		}

		@Override
		public void onGetResult(String url, String response, JSONObject jsonObject, int statusCode) {
			// A reply is used only with status 0 and a non-null body; any other status or a null
			// body calls errorView.
			if (statusCode == 0 && jsonObject != null) {
				try {
					if(jsonObject.getInt("state") == 1){
						// With state 1, the response string picks the branch: one code parses the
						// body into CentsInfoBean, the other reports sign success, and any other
						// value calls nothing.
						if("1001116".equals(response)){
						    CentsInfoBean sDCentsInfo = JsonUtil.parseObject(jsonObject.toString(),CentsInfoBean.class);
							centsPresenterImpl.addCentsInfo(sDCentsInfo);
						}else if("1001117".equals(response)){
							centsPresenterImpl.signSuccess();
						}
					}else{
						centsPresenterImpl.errorView();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					centsPresenterImpl.errorView();
				}
			} else {
				//数据获取是失败的，通知view层
				centsPresenterImpl.errorView();
			}
		}
	     
 
	    
 

}
