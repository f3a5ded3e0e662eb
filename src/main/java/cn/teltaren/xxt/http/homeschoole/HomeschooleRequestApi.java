package cn.teltaren.xxt.http.homeschoole;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.Audio;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 家校圈相关接口请求类
 */
public class HomeschooleRequestApi extends BaseNetworkRequestApi {
	private static HomeschooleRequestApi api = null;

	private HomeschooleRequestApi() {

	}

	/**
	 * Created on the first getInstance() call and reused after that.
	 */
	public static HomeschooleRequestApi getInstance() {
		if (api == null) {
			api = new HomeschooleRequestApi();
		}
		return api;
	}

	public void CancelRequest(Context context) {
		httpRequest.CancelRequest(context);
	}

	/**
	 * 家校圈首页分享
	 * 
	 * @param context
	 * @param content
	 * @param circleId
	 * @param isPhotoWish
	 * @param classId
	 * @param syncType
	 * @param topicCircleId
	 * @param images
	 * @param audios
	 * @param isGetCent
	 * @param iApiCallBack
	 */
	public void axwShare(Context context, String content, int circleId,
			int isPhotoWish, int classId, int syncType, long topicCircleId,
			List<Image> images, List<Audio> audios,
			int isGetCent, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10042");
		param.put("circleId", circleId);
		param.put("content", content);
		param.put("images", images);
		param.put("isPhotoWish", isPhotoWish);
		param.put("classId", classId);
		param.put("topicCircleId", topicCircleId);
		param.put("syncType", syncType);
		param.put("audios", audios);
		param.put("isGetCent", isGetCent);
		// The "cmd" value in param decides which app info homeschooleMobile merges in.
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈小圈子关注
	 * 
	 * @param context
	 * @param topicCircleId
	 * @param isFavorite
	 * @param iApiCallBack
	 */
	public void focousCircle(Context context, long topicCircleId, int isFavorite,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100413");
		param.put("circleId", topicCircleId);
		param.put("isFavorite", isFavorite);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈活动获取详情
	 * 
	 * @param context
	 * @param id
	 * @param iApiCallBack
	 */
	public void getCircleDetail(Context context, long id,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("id", id);
		param.put("cmd", "100415");
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 获取家校圈消息列表
	 * 
	 * @param context
	 * @param userId
	 * @param classId
	 * @param iApiCallBack
	 */
	public void getCircleMessage(Context context, int userId, String classId,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100412");
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 获取班圈发送小主题圈子
	 * 
	 * @param context
	 * @param iApiCallBack
	 */
	public void getTopicCircle(Context context, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100414");
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈取消点赞
	 * 
	 * @param context上下文
	 * @param id
	 *            动态id
	 * @param circleId
	 *            班级ID
	 * @param iApiCallBack
	 */
	public void homeschooleCancelPraise(Context context, int id, int circleId,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10048");// 家校圈取消点赞
		param.put("id", id);
		param.put("circleId", circleId);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈班级列表
	 * 
	 * @param context上下文
	 * @param userId
	 *            用户id
	 * @param iApiCallBack
	 */
	public void homeschooleCircleList(Context context, int userId,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100410");// 家校圈班级列表
		// The userId argument is sent under the key "type".
		param.put("type", userId);// 用户id
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈收藏topic
	 * 
	 * @param context上下文
	 * @param circleId
	 *            班圈id
	 * @param id
	 *            (收藏ID-传1)
	 * @param isFavorite
	 *            收藏（1-收藏，0-取消收藏）
	 * @param iApiCallBack
	 */
	public void homeschooleCollectTopic(Context context, int circleId, int id,
			int isFavorite, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "100411");// 收藏topic
		param.put("circleId", circleId);
		param.put("id", id);
		param.put("isFavorite", isFavorite);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈删除评论
	 * 
	 * @param context上下文
	 * @param id
	 *            评论id
	 * @param type
	 *            类型-1为评论，2为图片视频评论
	 * @param circleId
	 *            班级ID
	 * @param iApiCallBack
	 */
	public void homeschooleDeleteComment(Context context, int id, int type,
			int circleId, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10047");// 删除评论
		param.put("id", id);
		// type is sent as a string; any value other than 1 or 2 is sent as "1".
		if (type == 1 || type == 2) {
			param.put("type", type + "");
		} else {
			param.put("type", 1 + "");// 默认传1,1为评论，2为图片视频评论
		}
		param.put("circleId", circleId);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 删除动态
	 * 
	 * @param context上下文
	 * @param id
	 *            动态id
	 * @param circleId
	 *            班级ID
	 * @param iApiCallBack
	 */
	public void homeschooleDeleteDynamic(Context context, int id, int circleId,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10046");
		param.put("id", id);
		param.put("circleId", circleId);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 获取家校圈动态详情列表
	 * 
	 * @param context上下文
	 * @param id
	 *            动态id
	 * @param pullType
	 *            拉取方向(1向上拉取，2向下拉取)，默认向上
	 * @param size
	 *            拉取信息量，默认10条
	 * @param dt
	 *            动态id （第一次请求传0）
	 * @param circleId
	 *            班级ID
	 * @param iApiCallBack
	 */
	public void homeschooleDynamicDetails(Context context, int id,
			int pullType, int size, String dt, int circleId,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10049");// 家校圈动态详情列表接口
		param.put("id", id);
		param.put("dt", dt);
		// A size of zero or less is replaced by 10, for example size 0 sends 10.
		if (size <= 0) {
			param.put("size", 10);
		} else {
			param.put("size", size);
		}
		// pullType is sent as a string here; any value other than 1 or 2 becomes "1".
		if (pullType == 1 || pullType == 2) {
			param.put("pullType", pullType + "");
		} else {
			param.put("pullType", 1 + "");// 默认向上拉取
		}
		param.put("circleId", circleId);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 获取家校圈列表
	 * 
	 * @param context上下文
	 * @param dt
	 *            动态id（第一次请求传0）
	 * @param size
	 *            请求数量
	 * @param pullType
	 *            拉取方向(1向上拉取，2向下拉取)，默认向上
	 * @param type
	 *            类型
	 * @param circleId
	 *            班圈id
	 * @param topicCircleId
	 * @param classId
	 *            班级ID
	 * @param iApiCallBack
	 */
	public void homeschooleList(Context context, String dt, int size,
			int pullType, int type, int circleId, int topicCircleId,
			int classId, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10041");// 家校圈列表接口
		param.put("size", size);
		// A null or empty dt is sent as "0", the value for a first request.
		if ("".equals(dt) || dt == null) {
			param.put("dt", "0");
		} else {
			param.put("dt", dt);
		}
		// In this request pullType is sent as an int, not a string; anything other than 1 or 2
		// becomes 1.
		if (pullType == 1 || pullType == 2) {
			param.put("pullType", pullType);
		} else {
			param.put("pullType", 1);// 默认向上拉取
		}

		param.put("type", type);

		param.put("circleId", circleId);
		param.put("topicCircleId", topicCircleId);

		// classId is sent only when the package name matches GDXXTPK and the current role's
		// userType is 1; in every other case it is left out.
		if (XXTPackageName.GDXXTPK.equals(QtsppApplication.getConfig()
				.getPkName())&&BaseApplication.getRole().getUserType()==1) {
			param.put("classId", classId);
		}
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * Every request in this class goes through here to HOMESCHOOLE_URL.
	 */
	public void homeschooleMobile(Context context, Map<String, Object> param,
			IApiCallBack iApiCallBack) {
		Map<String, Object> paramsCmd = new HashMap<String, Object>();
		// A null param is allowed. It gives a null cmd, which String.valueOf turns into "null" for
		// the app info lookup.
		Object cmd = param != null ? param.get("cmd") : null;
		// The app info goes in first and param second, so on a shared key the caller's value wins.
		// This is the reverse of the order used in HomeRequestApi.
		paramsCmd.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(cmd)));
		if (param != null) {
			paramsCmd.putAll(param);
		}
		httpRequest.requestData(context, URLHelper.HOMESCHOOLE_URL, paramsCmd,
				iApiCallBack);
	}

	/**
	 * 家校圈点赞
	 * 
	 * @param context上下文
	 * @param id
	 *            动态id
	 * @param circleId
	 *            班级ID
	 * @param iApiCallBack
	 */
	public void homeschoolePraise(Context context, int id, int circleId,
			IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10045");// 家校圈点赞
		param.put("id", id);
		param.put("circleId", circleId);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈提交评论
	 * 
	 * @param context上下文
	 * @param pid
	 *            父级评论Id
	 * @param circleId
	 *            班级ID
	 * @param content
	 *            评论内容
	 * @param iApiCallBack
	 */
	public void homeschooleSendComment(Context context, int pid, int circleId,
			String content, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10043");// 提交评论
		param.put("content", content);
		param.put("id", pid);
		param.put("circleId", circleId);
		homeschooleMobile(context, param, iApiCallBack);
	}

	/**
	 * 家校圈发送消息
	 * 
	 * @param context上下文
	 * @param content
	 *            内容
	 * @param circleId
	 *            班级Id
	 * @param syncType
	 *            分享到音信通 0 不分享 1 分享
	 * @param topicCircleId
	 * @param classId
	 *            班级ID
	 * @param images
	 *            图片
	 * @param audios
	 *            声音
	 * @param classIds
	 *            所有班级id 逗号隔开 无班级id 传空
	 * @param isGetCent
	 *            是否给积分 1 给 ,0 不给
	 * @param iApiCallBack
	 */
	public void homeschooleSendMsg(Context context, String content,
			int circleId, int syncType, long topicCircleId, int classId,
			List<Image> images, List<Audio> audios, String classIds,
			int isGetCent, IApiCallBack iApiCallBack) {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("cmd", "10042");// 发送信息
		param.put("circleId", circleId);
		param.put("content", content);
		param.put("images", images);
		// This request uses the key "topicCircleIds", while axwShare uses "topicCircleId".
		param.put("topicCircleIds", topicCircleId);
		param.put("syncType", syncType);
		param.put("audios", audios);
		param.put("isGetCent", isGetCent);
		param.put("classId", classId);
		param.put("classIds", classIds);
		homeschooleMobile(context, param, iApiCallBack);
	}
}
