/*
 * Builds one parameter map for each homework operation and sends it to the homework endpoint
 * through a single shared instance. Each public method puts a "cmd" code and its own fields into a
 * new HashMap, then passes the map to homeworkMobile. homeworkMobile adds the common app-info
 * entries that ShareData returns for that code and calls the inherited httpRequest with
 * URLHelper.HOMEWORK_URL. searchHomeWork is the only method that merges the common entries itself
 * and calls httpRequest directly. Results reach the caller only through the IApiCallBack passed
 * in, and CancelRequest drops the requests tied to a Context.
 */
package cn.teltaren.xxt.http.homework;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.BaseBean;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 作业相关的网络请求
 */
public class HomeWorkRequestApi extends BaseNetworkRequestApi {

	/**
	 * The one instance that getInstance hands out. It is created on first use and then kept for as
	 * long as the class is loaded.
	 */
	private static HomeWorkRequestApi api;

	private HomeWorkRequestApi() {

	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call. All
	 * callers therefore share one inherited httpRequest.
	 */
	public static HomeWorkRequestApi getInstance() {
		if (api == null) {
			api = new HomeWorkRequestApi();
		}
		return api;
	}

	/**
	 * 取消该页面的网络请求
	 */
	public void CancelRequest(Context context) {
		// Passes the Context to the inherited request helper. It must be the same Context that was
		// given when the requests were made, so the helper can match them for cancelling.
		httpRequest.CancelRequest(context);
	}

	/**
	 * 主要功能：学生不完成作业
	 */
	public void DoNotFinishHomework(Context context, long homeworkId,
			String reason, IApiCallBack callBack) {
		// The map holds only the fields for this request. homeworkMobile adds the common app-info
		// fields for the cmd value before sending.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100614");
		params.put("homeworkId", homeworkId);
		params.put("reason", reason);
		homeworkMobile(context,params, callBack);
	}

	// 通用接口
	public void HomeworkCheckList(Context context, long homeworkId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10063");
		params.put("homeworkId", homeworkId);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：查看点评列表
	 * 
	 * @param dt
	 *            当前客户端数据中该列表中最新的时间,刷新使用服务器时间0
	 * @param pullType
	 *            0:刷新，1：加载更多
	 * @param size
	 *            一页的条目数
	 * @param callBack
	 */
	public void HomeworkComment(Context context, long homeworkId, String dt,
			int pullType, int size, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10065");
		params.put("homeworkId", homeworkId);
		// dt goes out as a String here. HomeworkList and getResultList send their dt as a long.
		params.put("dt", dt);
		params.put("pullType", pullType);
		// pullType and size are passed through unchanged. The method doc describes pullType as 0
		// to refresh and 1 to load more, with size as the number of entries per page.
		params.put("size", size);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：获取作业完成情况列表
	 * 
	 * @param context
	 * @param homeworkId
	 *            作业标识id
	 * @param callBack
	 */
	public void HomeworkCompleteSituation(Context context, long homeworkId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10064");
		params.put("homeworkId", homeworkId);
		homeworkMobile(context,params, callBack);

	}

	/**
	 * 主要功能：删除点评
	 * 
	 * @param context
	 * @param homeworkId
	 *            作业Id
	 * @param commentId
	 *            点评Id
	 * @param callBack
	 */
	public void HomeworkDeleteComment(Context context, long homeworkId,
			long commentId, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10067");
		params.put("homeworkId", homeworkId);
		params.put("commentId", commentId);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：获取作业列表
	 * 
	 * @param context
	 * @param dt
	 *            时间
	 * @param pullType
	 *            拉取类型
	 * @param size
	 *            一页的条目数
	 * @param callBack
	 */
	public void HomeworkList(final Context context, long dt, int pullType,
			int size, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10061");
		// dt is a long here, so the map holds a Long under "dt".
		params.put("dt", dt);
		params.put("pullType", pullType);
		params.put("size", size);
		this.homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：发表点评
	 * 
	 * @param context
	 * @param homeworkId
	 *            作业标识id
	 * @param commentId
	 *            点评标识id
	 * @param content
	 *            点评内容
	 * @param images
	 *            图片
	 * @param callBack
	 */
	public void HomeworkPostComment(Context context, long homeworkId,
			long commentId, String content, List<Image> images,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10066");
		params.put("homeworkId", homeworkId);
		params.put("commentId", commentId);
		params.put("content", content);
		// The Image list object itself goes into the map. How it is turned into request data is
		// left to httpRequest.
		params.put("images", images);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：点赞
	 * 
	 * @param context
	 * @param homeworkId
	 *            :作业id
	 * @param commentId
	 *            :点评标识id
	 * @param like
	 *            :0-取消，1-点赞
	 * @param callBack
	 */
	public void HomeworkPraise(Context context, long homeworkId,
			long commentId, int like, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10068");
		params.put("homeworkId", homeworkId);
		params.put("commentId", commentId);
		// like is sent as the int given: per the doc, 0 cancels and 1 praises. The code does not
		// check the range.
		params.put("like", like);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：获取反馈报告数据
	 * 
	 * @param homeworkId
	 *            作业id
	 * @param type
	 *            反馈报告类型 1完成情况2提交情况
	 */
	public void HomeworkReportData(Context context, long homeworkId, int type,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100611");
		params.put("homeworkId", homeworkId);
		// type is forwarded unchecked. Per the doc, 1 means completion and 2 means submission.
		params.put("type", type);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：提交作业
	 * 
	 * @param context
	 * @param type
	 *            作业类型1.课堂点点通2.电子书
	 * @param syncCircle
	 *            布置作业时是否分享到同步圈：0-不分享，1-分享
	 * @param subjectId
	 *            科目id
	 * @param classIds
	 *            班级Ids
	 * @param fiexdTime
	 *            截止时间
	 * @param content
	 *            作业内容
	 * @param msmEnable
	 *            是否发送短信通知: 0-不发送，1-发送
	 * @param smsContent
	 *            短信内容
	 * @param sign
	 *            手机标识（做防止重复提交的作用）
	 * @param require
	 *            1=必做2=选做
	 * @param withoutSchoolSign
	 *            非校园打卡：0-否，1-是
	 * @param imageUrlList
	 *            picInfo对象--图片
	 * @param audiosUrlList
	 *            可以为null空
	 * @param callBack
	 */
	public void PostHomework(Context context, int type, int syncCircle,
			int subjectId, String classIds, long fiexdTime, String content,
			int msmEnable, String smsContent, String sign, int require,
			int withoutSchoolSign, List<Image> imageUrlList,
			List<Audio> audiosUrlList, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10069");
		params.put("type", type);
		params.put("subjectId", subjectId);
		params.put("classIds", classIds);
		// The deadline argument fiexdTime goes out under the key "lastDt", not under its own name.
		params.put("lastDt", fiexdTime);
		params.put("content", content);
		// The msmEnable argument is sent under the key "smsEnable".
		params.put("smsEnable", msmEnable);
		params.put("smsContent", smsContent);
		params.put("sign", sign);
		params.put("syncCircle", syncCircle);
		params.put("require", require);
		params.put("images", imageUrlList);
		// audiosUrlList may be null, as the doc says. A null list is still put into the map under
		// "audios".
		params.put("audios", audiosUrlList);
		// withoutSchoolSign goes in last. No key here repeats an earlier one, so the order of
		// these puts does not change the result.
		params.put("withoutSchoolSign", withoutSchoolSign);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 
	 * 功能：给未完成作业的人群发短信
	 * 
	 * @param content
	 *            短信内容（不随请求发送）
	 * @param homeworkId
	 *            作业id
	 * @param type
	 *            类型
	 * @param users
	 *            接收用户集合
	 */
	public void SendSMS(Context context, String content, long homeworkId,
			int type, List<BaseBean> users, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100610");
		params.put("homeworkId", homeworkId);
		params.put("type", type);
		params.put("users", users);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 完成作业
	 */
	public void SubmitHomework(Context context, long homeworkId,
			int completeTime, int complexity, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100613");
		params.put("homeworkId", homeworkId);
		// completeTime is sent as "elapsed" and complexity as "difficulty". excuteSignHomework
		// also uses the "elapsed" key.
		params.put("elapsed", completeTime);
		params.put("difficulty", complexity);
		homeworkMobile(context,params, callBack);
	}

	public void accessHomework(Context context, long homeworkId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100618");
		params.put("homeworkId", homeworkId);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 删除图片回复
	 */
	public void deletePicHwResult(Context context, long homeworkResultId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100628");
		params.put("homeworkResultId", homeworkResultId);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 主要功能：执行签字
	 * 
	 * @param context
	 * @param homeworkId
	 * @param sign
	 *            签字内容
	 * @param isFinished
	 *            是否完成：0-完成，1-未完成
	 * @param completeTime
	 *            完成时间
	 * @param reason
	 *            未完成原因
	 * @param callBack
	 */
	public void excuteSignHomework(Context context, long homeworkId,
			String sign, int isFinished, int completeTime, String reason,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100621");
		params.put("homeworkId", homeworkId);
		params.put("sign", sign);
		// isFinished is forwarded as given. By the doc, 0 means finished and 1 means not finished,
		// which is the reverse of the usual boolean-as-int convention.
		params.put("isFinished", isFinished);
		params.put("elapsed", completeTime);
		params.put("reason", reason);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 
	 * 功能：获取作业详情
	 * 
	 * @param homeworkId
	 *            作业id
	 */
	public void getHomeDetail(Context context, long homeworkId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100625");
		params.put("homeworkId", homeworkId);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 查询对应微校通消息通知 status状态0:校园消息通知
	 * 
	 */
	public void getHomeworkMessage(Context context, long dt,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100617");
		params.put("dt", dt);
		homeworkMobile(context,params, callBack);
	}

	public void getResultList(Context context, long homeworkId,
			int reqUserType, long dt, int pullType, int size,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100619");
		params.put("homeworkId", homeworkId);
		params.put("dt", dt);
		// reqUserType is sent next to the paging fields dt, pullType and size, the same paging
		// fields HomeworkList uses.
		params.put("reqUserType", reqUserType);
		params.put("pullType", pullType);
		params.put("size", size);
		homeworkMobile(context,params, callBack);
	}

	/***
	 * 获取科目 家长 ***
	 */
	public void getSubject(Context context, long schoolId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100615");
		// The school id is sent under the key "dt". getSubjectCorrespondingForClass does the same.
		params.put("dt", schoolId);
		homeworkMobile(context,params, callBack);
	}

/***
 * 获取科目
 * 老师
 * @param context
 * @param schoolId 学校编号
 * @param callBack
 * @param userId
 */
	public void getSubjectCorrespondingForClass(Context context, long schoolId,
			int userId,IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100616");
		// As in getSubject, schoolId goes out under "dt".
		params.put("dt", schoolId);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * 
	 * 功能：作业接口，附加公共参数后请求
	 */
	public void homeworkMobile(Context context, Map<String, Object> map,
			IApiCallBack callBack) {
		// The common entries go in first and the caller's map second. If both contain the same
		// key, the caller's value wins. The lookup key is String.valueOf of the "cmd" value, so a
		// String code and a numeric code with the same digits select the same common entries.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.putAll(ShareData.getInstance().getAppInfo(String.valueOf(map.get("cmd"))));
		if(map!=null)
		{
			params.putAll(map);
		}
		// Every request built by the methods above ends here, so all of them go to the same URL
		// and use the same callback handling.
		httpRequest.requestData(context, URLHelper.HOMEWORK_URL, params,
				callBack);
	}

	/**
	 * 课堂信提交作业回复
	 */
	public void resultHomework(Context context, long homeworkId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100623");
		params.put("homeworkId", homeworkId);
		homeworkMobile(context,params, callBack);
	}

	/**
	 * This method merges the common entries itself instead of using homeworkMobile.
	 */
	public void searchHomeWork(Context context, long endDate, String keyword,
			long pageIndex, long size, long startDate, final IApiCallBack callBack) {
		String url = URLHelper.HOMEWORK_URL;
		HashMap<String, Object> params = new HashMap<String, Object>();
		// cmd must be put before getAppInfo is called, because the lookup reads it back from this
		// map.
		params.put("cmd", "100627");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// The search fields are put after the common entries, so they override any common entry
		// that has the same key. This is the same precedence homeworkMobile gives.
		params.put("endDate", endDate);
		params.put("keyword", keyword);
		params.put("pageIndex", pageIndex);
		params.put("size", size);
		params.put("startDate", startDate);
		httpRequest.requestData(context, url, params, callBack);

	}

	public void sendResult(Context context, long homeworkId, String content,
			List<Image> images, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100620");
		params.put("homeworkId", homeworkId);
		params.put("content", content);
		params.put("images", images);
		homeworkMobile(context,params, callBack);
	}
/***
 * 发送语音消息
 * @param context
 * @param duration
 * @param homeworkId
 * @param url
 * @param callBack
 */
	public void sendVoiceReply(Context context, int duration,
			String homeworkId, String url, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100629");
		params.put("duration", duration);
		// homeworkId is a String here, while every other method in this class sends it as a long.
		params.put("homeworkId", homeworkId);
		params.put("url", url);
		homeworkMobile(context,params, callBack);
	}
/***
 * 签字
 * @param context
 * @param homeworkId
 * @param callBack
 */
	public void signHomework(Context context, long homeworkId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100622");
		params.put("homeworkId", homeworkId);
		// Sends only the cmd and homeworkId; the common entries are added by homeworkMobile.
		homeworkMobile(context,params, callBack);
	}
}
