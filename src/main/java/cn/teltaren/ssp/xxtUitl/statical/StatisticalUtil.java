/*
 * Records usage events per user in the "StatisticalData" SharedPreferences as a JSON list of
 * ModelStatistical entries, each holding a model number and a list of timestamps.
 * setStatisticaldata loads the current user's list, appends the current time to the matching entry
 * or creates a new one, and saves the list back. sendStatisticalDataApi uploads a given user's
 * list and clears it only when the callback reports errorCode 0. Each getListData call overwrites
 * the static statisticalDatas field, so that field mirrors only the last list read.
 */
package cn.teltaren.ssp.xxtUitl.statical;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.date.DateUtil;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.ModelStatistical.ModelStatistical;
import cn.teltaren.xxt.http.statistics.StatisticsRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：
 * 埋点工具类
 */
public class StatisticalUtil{
	private static SharedPreferences sp= BaseApplication.getAppContext().getSharedPreferences("StatisticalData", 0);
	private static List<ModelStatistical> statisticalDatas;
	public static void setStatisticaldata(String modelNumber){
		
		statisticalDatas=getListData(BaseApplication.getRole().getUserId());

		Boolean isAdd=false;
		ModelStatistical modelStatistical;
		List<Long> times=new ArrayList<Long>();
		
		if(statisticalDatas.size()>0){
			Iterator<ModelStatistical> ite = statisticalDatas.iterator();
			while (ite.hasNext()){
				modelStatistical = ite.next();
				if(modelStatistical.getModelNumber().equals(modelNumber)){
					times=modelStatistical.getTime();
					// Removing and re-adding the entry moves it to the end of the list. The break
					// right after stops the iterator from advancing over a list that has just been
					// changed.
					statisticalDatas.remove(modelStatistical);
					times.add(DateUtil.getCurrentTime());
					modelStatistical.setTime(times);
					statisticalDatas.add(modelStatistical);
					isAdd=true;
					times=null;
					break;
				}
			}
			
		}
		// Example: with stored entries "A" and "B", a call with "C" finds no match, so a new entry
		// with one timestamp is appended. Here times is still the fresh empty list, because it is
		// replaced only inside the matching branch.
		if(statisticalDatas.size()==0||!isAdd){
			modelStatistical=new ModelStatistical();
			modelStatistical.setModelNumber(modelNumber);
			times.add(DateUtil.getCurrentTime());
			modelStatistical.setTime(times);
			statisticalDatas.add(modelStatistical);
		}
		
		saveListData(BaseApplication.getRole().getUserId(),statisticalDatas);
		
		LogUtil.showLog("bean", statisticalDatas.size()+"");

	}
	
	public static void sendStatisticalDataApi(Context mContext,final int beforeuserid) {
		
		final List<ModelStatistical> datas=getListData(beforeuserid);
		// Nothing is sent for an empty list. On a nonzero errorCode the stored data is left as it
		// was.
		if(datas.size()>0){
			StatisticsRequestApi.getInstance().getStatisticsApis(mContext, datas, new IApiCallBack() {

				@Override
				public void onGetResult(String requestUrl, String cmd, JSONObject obj, int errorCode) throws JSONException {
					if (errorCode == 0) {
						
						cleanSpData(beforeuserid);
					}
				}
			});
		}
	}
	
		
	/**
     * 以 JSON 形式保存用户的统计列表
     * @param userId
     * @param listDatas
     */
    public static void saveListData(int userId, List listDatas) {
        // The key is "<userId>_statisticalDatas", for example "42_statisticalDatas". commit writes
        // synchronously.
        sp.edit()
                .putString(userId + "_statisticalDatas", JsonUtil.toJSONString(listDatas))
                .commit();
    }

    public static List<ModelStatistical> getListData(int userId) {
        // A user with nothing stored reads as the empty JSON array "[]".
        String json_ = sp.getString(userId + "_statisticalDatas", "[]");
        statisticalDatas = JsonUtil.parseObjectList(json_, ModelStatistical.class);
        return statisticalDatas;
    }
    
	public static void cleanSpData(int beforeuserid) {
		// Writes "[]" rather than removing the key, so getListData reads it back as an empty
		// array.
		sp.edit().putString(beforeuserid + "_statisticalDatas","[]").commit();
	}
	
	
}
