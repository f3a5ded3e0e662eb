/*
 * Sends the score queries. Each method fills a map with its command code and arguments, merges in
 * the common fields that ShareData.getAppInfo gives for that code, and posts the map to SCORE_URL
 * through the inherited httpRequest. The response goes to the caller's IApiCallBack. Here the
 * arguments are put in before the merge, so a common field with the same name would replace them.
 * The private constructor leaves getInstance as the only way to get an instance; it builds one on
 * its first call and returns that one afterwards.
 */
package cn.teltaren.xxt.http.score;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

/**分数相关接口
 * @ClassName: ScoreRequestApi
 */
public class ScoreRequestApi extends BaseNetworkRequestApi{

	/**
	 * Private, so callers must go through getInstance.
	 */
	private ScoreRequestApi () {
	}
	
	public void CancelRequest(Context ctx) {
		httpRequest.CancelRequest(ctx);
	}
	
	private static ScoreRequestApi api;
	
	public static ScoreRequestApi getInstance() {
		if (api == null) {
			api = new ScoreRequestApi();
		}
		return api;
	}
	
	/**成绩查询筛选条件接口
	 * @Title: searchCondition
	 * @param ctx
	 * @param callBack
	 * @param type
	 **/
	public void searchCondition(Context ctx,IApiCallBack callBack, int type) {
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100132");
		
		// type is stored before putAll, so a common field named type would overwrite it.
		paras.put("type", type);
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		
		httpRequest.requestData(ctx, URLHelper.SCORE_URL, paras, callBack);
	}
	
	/**成绩查询
	 * @Title: scoreSearch
	 * @param ctx
	 * @param callBack
	 * @param type
	 * @param dt
	 * @param pullType
	 * @param size
	 * @param categoryIds
	 * @param subjectIds
	 **/
	public void scoreSearch(Context ctx,IApiCallBack callBack,int type, long dt,int pullType,int size,String categoryIds,String subjectIds){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// In this request dt is a long, while categoryIds and subjectIds are strings passed on
		// unparsed. A null string is kept as a null value in the map.
		paras.put("cmd", "100131");
		paras.put("type", type);
		paras.put("dt", dt);
		paras.put("pullType", pullType);
		paras.put("size", size);
		paras.put("categoryIds", categoryIds);
		paras.put("subjectIds", subjectIds);
		
		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		
		httpRequest.requestData(ctx, URLHelper.SCORE_URL, paras, callBack);
	}
	
	/**成绩详情，多科目
	 * @Title: multiSubjectScoreDetail
	 * @param ctx
	 * @param callBack
	 * @param categoryId
	 * @param examId
	 **/
	public void multiSubjectScoreDetail(Context ctx, IApiCallBack callBack,long categoryId,long examId){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// categoryId and examId are both boxed to Long values before the common fields are merged
		// in.
		paras.put("cmd", "100133");
		paras.put("categoryId", categoryId);
		paras.put("examId", examId);

		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		
		httpRequest.requestData(ctx, URLHelper.SCORE_URL, paras, callBack);
	}
	

	/**成绩详情，单科目
	 * @Title: singleSubjectScoreDetail
	 * @param ctx
	 * @param callBack
	 * @param exam_id
	 * @param subject_id
	 **/
	public void singleSubjectScoreDetail(Context ctx, IApiCallBack callBack,long exam_id,String subject_id){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		paras.put("cmd", "100135");
		// The parameters exam_id and subject_id are sent under the keys examId and subjectId.
		// subjectId is a String here, while examId is a long.
		paras.put("examId", exam_id);
		paras.put("subjectId", subject_id);

		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);
		
		httpRequest.requestData(ctx, URLHelper.SCORE_URL, paras, callBack);
	}


	/**成绩计算判断
	 * @Title: scoreReportNotice
	 * @param ctx
	 * @param callBack
	 **/
	public void scoreReportNotice(Context ctx, IApiCallBack callBack){
		HashMap<String, Object> paras = new HashMap<String, Object>();
		// This request carries only the command code and the common fields, with no arguments from
		// the caller.
		paras.put("cmd", "100134");

		ShareData shareData = ShareData.getInstance();
		HashMap<String, Object> comparas = shareData.getAppInfo(String.valueOf(paras.get("cmd")));
		paras.putAll(comparas);

		httpRequest.requestData(ctx, URLHelper.SCORE_URL, paras, callBack);
	}
}
