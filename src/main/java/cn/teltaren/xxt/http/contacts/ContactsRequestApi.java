/*
 * Builds and sends requests for a contacts, group and class service. Most methods fill a HashMap
 * with a "cmd" code and their arguments, merge in the app info ShareData returns, and hand the
 * map, a URLHelper endpoint and the caller's callback to the inherited httpRequest. contactsMobile
 * and requestContactsByGroupId instead queue a QueryTask on TaskScheduler. That task calls the
 * blocking getContactsRequest, stores the parsed bean through ContactsDBHelper, then invokes the
 * callback. contactsMobile also sets the Contacts_Utils processing state to 2 before its work and
 * to 1 after it. All instance methods go through one object returned by getInstance.
 */
package cn.teltaren.xxt.http.contacts;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.http.IApiCallBack2;
import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.CTDCallBean;
import cn.teltaren.xxt.bean.ContactsBean;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.GroupBean;
import cn.teltaren.xxt.bean.GroupUser;
import cn.teltaren.xxt.bean.User;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.http.imp.ICommonApiCallBack;
import cn.teltaren.xxt.http.imp.IContactsApiCallBack;
import cn.teltaren.xxt.ui.BaseApplication;

import framework.task.TaskScheduler;
import framework.task.QueryTask;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * 通讯录相关的http接口
 * @ClassName:  ContactsRequestApi
 */
public class ContactsRequestApi extends BaseNetworkRequestApi {

	/**
	 * Chunk size for draining the decompressed response in getContactsRequest: up to 1024 bytes
	 * per read.
	 */
	private static final int BUFFER = 1024;
	/**
	 * Holds the single instance; getInstance creates it on first use.
	 */
	private static ContactsRequestApi api;
	private static DatabaseHelper dbHelper;

	/**
	 * Private, so instances come only from getInstance.
	 */
	private ContactsRequestApi() {
	}

	/**
	 * Sends a synchronous POST whose body is a flat JSON object built from params, reads a
	 * gzip-compressed reply, and parses it into beanClass with JsonUtil. Any exception
	 * (connection, non-gzip body, parse) is logged and turns into a null return, which callers
	 * read as failure. The connect and read timeouts mean the call can block for a long time,
	 * which is why the callers in this class run it inside a QueryTask rather than on the calling
	 * thread.
	 */
	public static <T> T getContactsRequest(Context context,
			Class<T> beanClass, String url, Map<String, Object> params) {

		try {
			HttpURLConnection httpconn = (HttpURLConnection) new URL(url)
					.openConnection();
			httpconn.setRequestProperty("user-agent",
					"mozilla/4.7 [en] (win98; i)");
			httpconn.setRequestProperty("X-Forwarded-For", "127.0.0.1");
			// Both timeouts are in milliseconds, so 30 seconds each.
			httpconn.setConnectTimeout(30000);
			httpconn.setReadTimeout(30000);
			httpconn.setRequestMethod("POST");
			httpconn.setUseCaches(false);
			// setDoOutput must be true before getOutputStream can be used to write the body below.
			httpconn.setDoOutput(true);
			httpconn.setDoInput(true);
			// Create a new StringBuffer to store the parameter name/value
			// pairs

			// Iterate through our Map and pair the parameter names and
			// values
			Set<String> keys = params.keySet();
			// Pairs appear in the map's iteration order; for a HashMap that order is not fixed, so
			// the server must not depend on key order.
			Iterator<String> keysIter = keys.iterator();
			StringBuffer postData = new StringBuffer();
			postData.append("{");
			while (keysIter.hasNext()) {
				Object key = keysIter.next();
				// Each key is quoted via toString. The value after it is always written as a JSON
				// string, so an Integer 5 becomes "5" and a null value becomes the text "null".
				postData.append("\"" + key.toString() + "\"");
				postData.append(":");
				// escape backslashes and quotes so a value cannot break out of its JSON string
				postData.append("\"" + String.valueOf(params.get(key))
						.replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
				// A comma separates the pairs, so two entries produce
				// {"a":"1","b":"2"} and an empty map produces {}.
				if (keysIter.hasNext()) {
					postData.append(",");
				}
			}
			postData.append("}");
			// getBytes uses the platform default charset.
			byte[] bytes = postData.toString().getBytes();
			// Writing the body sends the request; it has to happen before getInputStream reads the
			// reply.
			httpconn.getOutputStream().write(bytes);
			LogUtil.showLog("ContactsRequestApi", "通讯录请求数据==" + url + "  params :" + postData);
			// The reply must be gzip data; if the gzip header is missing, the constructor throws
			// an IOException, which ends in the catch block and a null return.
			GZIPInputStream gin = new GZIPInputStream(
					httpconn.getInputStream());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[BUFFER];
			// Copies until read returns -1. A 2500-byte decompressed reply, for example, is copied
			// as 1024, 1024 and then 452 bytes.
			while (true) {
				int readcount = gin.read(buf, 0, BUFFER);
				if (readcount == -1) {
					break;
				}
				out.write(buf, 0, readcount);
			}
			byte[] b = out.toByteArray();
			out.close();
			gin.close();
			// The bytes are decoded with the default charset before JSON parsing.
			String resultData = new String(b);
			LogUtil.showLog("ContactsRequestApi", "通讯录返回数据==" + resultData);
			httpconn.disconnect();
			return JsonUtil.parseObject(resultData, beanClass);
		} catch (Exception e) {
			LogUtil.showLog("ContactsRequestApi", "通讯录请求出错==" + e.toString());
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 取得通讯录实例
	 * 
	 * @return ContactsRequestApi
	 */
	public static ContactsRequestApi getInstance() {
		// The first call builds the instance; later calls return the same one.
		if (api == null) {
			api = new ContactsRequestApi();
		}
		return api;
	}

	/**
	 * 取消请求
	 * 
	 * @param mContext
	 */
	public void CancelRequest(Context mContext) {
		// Delegates to the inherited httpRequest to cancel the requests it holds for this context.
		httpRequest.CancelRequest(mContext);
	}

	/**
	 * 联系人
	 * 
	 * @param params
	 *            请求参数
	 * @param mContext
	 * @param mIApiCallBack
	 */
	public void contactsMobile(final Map<String, Object> params,
			final int userId, final Context mContext,
			final IContactsApiCallBack mIApiCallBack) {
		// With null params or userId 112, nothing is sent: the state goes back to 1 and the
		// callback gets a null bean with code -1. The URL suffix is "null" when params is null.
		if (params == null || userId == 112) {
			Contacts_Utils.changeContactDataProcessState(mContext, 1);
			mIApiCallBack.onGetResult(URLHelper.CONTACTS_URL + "/"
					+ (params != null ? params.get("cmd") : null), null, -1);
			return;
		}
		// State 2 marks a refresh in progress until the task below sets it back to 1 after the
		// request and database write.
		Contacts_Utils.changeContactDataProcessState(mContext, 2);
		// The blocking request and database write run on TaskScheduler's worker, not on the
		// caller's thread.
		QueryTask task = new QueryTask("gdReqContactTask") {
			@Override
			public void doTask(Object obj) {
				// App info for this cmd is merged into the caller's own map, so that map is
				// changed in place.
				if (params != null) {
					params.putAll(ShareData.getInstance().getAppInfo(
							String.valueOf(params.get("cmd"))));
				} else {
					Contacts_Utils
							.changeContactDataProcessState(
									mContext,
									1);

					mIApiCallBack.onGetResult(URLHelper.CONTACTS_URL + "/"
							+ params.get("cmd"), null, -1);
					return;
				}

				// code stays 0 on success. It becomes 1 when getContactsRequest returned null, and
				// 3 when the database write did not return 1. For example, a non-null bean with
				// type "2" whose updataGroup returns 0 gives code 3.
				final ContactsBean bean = getContactsRequest(mContext,
						ContactsBean.class, URLHelper.CONTACTS_URL, params);
				int code = 0;
				if (bean == null) {
					code = 1;

				} else {

					try {
						// The bean is tagged with the requesting userId before it is stored.
						bean.setUserId(userId);
						int result = 0;
						// "type" is compared with the String values "1" (insert the whole bean)
						// and "2" (update the group). An Integer 1 does not equal "1", so any
						// other value leaves result at 0 and code at 3.
						if (params.get("type").equals("1")) {
							result = ContactsDBHelper.getInstance(mContext)
									.insetContactsBean(bean);
						} else if (params.get("type").equals("2")) {
							result = ContactsDBHelper.getInstance(mContext)
									.updataGroup(bean);
						}

						if (result != 1) {

							code = 3;

						}
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
				LogUtil.showLog(ContactsRequestApi.class.getSimpleName(),
						"============通讯录刷新完成=============");
				Contacts_Utils.changeContactDataProcessState(mContext, 1);
				// Copied into a final local so the Runnable can capture it.
				final int err = code;
				// The Handler is bound to the main looper, so the preference write and the
				// callback below run on the UI thread.
				Handler handler = new Handler(mContext.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						SharedPreferences sharePreferences = null;
						// Only the first eight characters are kept, the yyyyMMdd part, so the
						// 12-hour "hh" field has no effect on the stored value.
						SimpleDateFormat df = new SimpleDateFormat(
								"yyyyMMdd hh:mm:ss");
						String nowDate = df.format(new Date()).substring(0, 8);
						// The preference file is per user: for userId 42 and userType 2 it is
						// "42_2_isupdatecontacts.xml".
						sharePreferences = mContext.getSharedPreferences(
						BaseApplication.getRole().getUserId() + "_"
								+ BaseApplication.getRole().getUserType()
								+ "_isupdatecontacts.xml", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sharePreferences
								.edit();
						// The flag is cleared and today's date stored whatever err is; commit
						// writes synchronously, so the values are saved before the callback runs.
						editor.putBoolean("isupdatecontacts", false);
						editor.putString("datestring", nowDate);
						editor.commit();
						// The callback gets the bean, which is null when code is 1, together with
						// the error code.
						mIApiCallBack.onGetResult(URLHelper.CONTACTS_URL + "/"
								+ params.get("cmd"), bean, err);
					}
				});
			}
		};
		// Queuing the task returns at once; the result arrives later through the callback.
		TaskScheduler.getInstance().addTask(task);
	}

	/**
	 * 通过requestDataForGd2请求通讯录数据
	 * 
	 * @param params
	 * @param userId
	 * @param mContext
	 * @param mIApiCallBack
	 */
	public void contactsMobile2(final Map<String, Object> params,
			final int userId, final Context mContext,
			final IApiCallBack2 mIApiCallBack) {
		// Unlike contactsMobile, this returns without calling the callback when params is null or
		// userId is 112.
		if (params == null || userId == 112) {
			return;
		}
		// Marks contact processing as in progress before the request is handed off.
		Contacts_Utils.changeContactDataProcessState(mContext, 2);

		// The resulting URL is just CONTACTS_URL as a string.
		StringBuffer url = new StringBuffer(new StringBuffer(
				URLHelper.CONTACTS_URL));

		// Mutates the caller's map, adding the app info for its cmd.
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Uses the inherited requestDataForGd2 path instead of getContactsRequest, with the
		// IApiCallBack2 callback.
		httpRequest.requestDataForGd2(url.toString(), mContext, params,
				mIApiCallBack);
	}

	/**
	 * 设置是否接收某人消息
	 * 请求参数：
	 * targetUserId 对方ID
	 * targetUserType 对方身份
	 * operateType 操作类型：1=屏蔽，2=取消屏蔽
	 */
	public void setIsReceiverState(final Context mContext,
    								long targetUserId,
    								long targetUserType,
									boolean operateType,
									 final IApiCallBack callBack) {
			final HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("targetUserId", targetUserId);
			params.put("targetUserType", targetUserType);
			// The boolean is turned into the numeric code the service expects: true sends 1, false
			// sends 2.
			if (operateType) {
				params.put("operateType",1);
			} else {
				params.put("operateType",2);
			}
			params.put("cmd", "100233");
			// "cmd" is put first because the app info is looked up by that command string. putAll
			// runs last, so any app-info key with the same name replaces a value set above.
			params.putAll(ShareData.getInstance().getAppInfo(
					String.valueOf(params.get("cmd"))));

    	httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				callBack);
	}
	/**
	 * 设置班级圈显示
	 * 请求参数：
	 * targetUserId 对方ID
	 * targetUserType 对方身份
	 * operateType  \"0\"代表开启，\"1\"代表关闭
	 */
	public void setIsShowCircle(final Context mContext,long targetUserId,
			long targetUserType,
							 boolean operateType,
							 final IApiCallBack callBack) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("targetUserId", targetUserId);
		params.put("targetUserType", targetUserType);
		// Here true sends 0 and false sends 1, the reverse of the mapping in setIsReceiverState.
		if (operateType) {
			params.put("operateType",0);
		} else {
			params.put("operateType",1);
		}
		params.put("cmd", "120111");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Class-circle commands go to CLASSCIRCLE_URL, not CONTACTS_URL.
		httpRequest.requestData(mContext, URLHelper.CLASSCIRCLE_URL, params,
				callBack);
	}
	/**
	 * 获取班级圈显示设置
	 * 请求参数：
	 * targetUserId 对方ID
	 * targetUserType 对方身份
	 */

	public void setIsShowCircleState(final Context mContext,long targetUserId,
			long targetUserType,
							 final IApiCallBack callBack) {
		// No operateType is sent; only the target id and type accompany cmd 120112.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("targetUserId", targetUserId);
		params.put("targetUserType", targetUserType);
		params.put("cmd", "120112");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CLASSCIRCLE_URL, params,
				callBack);
	}
	/**
	 * 不感兴趣
	 * 请求参数：
	 * id 班级圈id
	 */
	public void setNoInterested(final Context mContext,
							 String id,
							 final IApiCallBack callBack) {
		// The circle id is sent as the String given.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "120113");
		params.put("id",id);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CLASSCIRCLE_URL, params,
				callBack);
	}

	/**
	 *  批量禁言
	 * @param context
	 * @param disableTime
	 * @param groupType
	 * @param groupId
	 * @param member 禁言成员
	 * @param iApiCallBack
	 */
	public void batchForbidChat(Context context, long disableTime, int groupType, String groupId, List<GroupUser> member,IApiCallBack  iApiCallBack){

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100228");
		params.put("disableTime", disableTime);
		params.put("groupType", groupType);
		params.put("groupId",groupId);
		// Each member is reduced to a map holding only its id. Members with ids 7 and 9 become
		// [{"userId":7},{"userId":9}]. member must not be null.
		List<Map<String,Object>>memberList=new ArrayList<Map<String, Object>>();
		for (int i = 0; i <member.size() ; i++) {
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("userId",member.get(i).getId());
			memberList.add(map);
		}

		params.put("member", memberList);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));

		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, iApiCallBack);
	}

	/**
	 *增加成员
	 * @param  context
	 *  @param groupId 群id
	 *  @param groupType 群类型
	 *  @param  iApiCallBack 回调参数
	 *
	 */
	public int addFriends(Context context, String groupId,
									  int groupType, IApiCallBack iApiCallBack) {
		// Builds the request from groupId and groupType only; no member list is sent.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10026");
		params.put("groupId", groupId);
		params.put("groupType", groupType);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, iApiCallBack);
		// Returns 1 right after the request is handed off, whatever its outcome; the real result
		// comes through iApiCallBack.
		return 1;
	}

	/**
	 * 根据groupId获取联系人列表
	 * @param  groupId 当前聊天群id
	 */
	public void requestContactsByGroupId(final Context mContext,
									 String groupId,
									 final ICommonApiCallBack proxy) {
		// Final so the QueryTask below can capture it.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100231");
		params.put("groupId",groupId);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		QueryTask task = new QueryTask("gdReqContactTask") {
			@Override
			public void doTask(Object obj) {
				// Runs on TaskScheduler's worker; groupBean is null when the request or parse
				// failed.
				final GroupBean groupBean = getContactsRequest(mContext, GroupBean.class,
									URLHelper.CONTACTS_URL, params);
				try {
					// The fetched group is stored under the given groupId; a SQLException is only
					// printed.
					ContactsDBHelper.getInstance(mContext).insertCustomContacts( groupBean, groupId);

				} catch (SQLException e) {
					e.printStackTrace();
				}
				// The callback runs on the worker thread, not the main looper, and always receives
				// code 0 with whatever groupBean holds.
				proxy.onGetResult(URLHelper.CONTACTS_URL + "/"
						+ params.get("cmd"), groupBean, 0);
			};
		};
		// Returns immediately; the result comes through proxy.
		TaskScheduler.getInstance().addTask(task);

	}

	/*
	 * 根据groupType查询禁言
	 * @param context
	 * @param groupType
	 * @param groupId
	 * @param iApiCallBack
	 */
	public void checkForbidChatByGroupId(Context context, int groupType, String groupId , IApiCallBack iApiCallBack){

		// Queries mute status for one group, identified by type and id.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100230");
		params.put("groupType", groupType);
		params.put("groupId",groupId);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));

		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, iApiCallBack);
	}

	/*
	 * 解放禁言
	 * @param context
	 * @param groupType
	 * @param groupId
	 * @param member
	 * @param iApiCallBack
	 */
	public void releaseForbidChat(Context context, int groupType,
								  String groupId, List<Long> member, IApiCallBack iApiCallBack){

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100229");
		params.put("groupType", groupType);
		params.put("groupId",groupId);
		List<Map<String,Object>>memberList=new ArrayList<Map<String, Object>>();
		// Each Long id is wrapped as {"userId": id}, the same shape batchForbidChat sends; member
		// must not be null.
		for (Long mb:member
				) {
			Map<String,Object> map=new HashMap<String, Object>();
			map.put("userId",mb);
			memberList.add(map);
		}

		params.put("member", memberList);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));

		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params, iApiCallBack);
	}

	/**
	 * 按成员状态获取群成员列表
	 * 
	 * @param groupType
	 * @param groupId
	 * @param userState
	 */
	public void getGroupMemberListByUserState(Context context, int groupType,
			String groupId, int userState, IApiCallBack iApiCallBack) {
		// userState is passed through unchanged as the filter value.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100237");
		params.put("groupType", groupType);
		params.put("groupId", groupId);
		params.put("userState", userState);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(context, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 邀请用户
	 * 
	 * @param inviteUserIds
	 */
	public void inviteUser(Context mContext, String inviteUserIds,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100211");
		// The ids are sent as the single String given, without splitting or checks.
		params.put("inviteUserIds", inviteUserIds);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 新建群组
	 * 
	 * @param name 群名称
	 * @param users 群成员
	 */

	public void newGroup(Context mContext, String name,
			List<ContactsInformation> users,final  IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10022");
		params.put("name", name);
		// A null or empty users list ends the method before anything is sent, so the callback is
		// never called.
		if (users == null || users.size() == 0) {
			return;
		}
		List<User> listGroupUser2 = new ArrayList<User>();
		for (ContactsInformation user : users) {
			// Each contact is reduced to its id and type for the request.
			User user2 = new User(user.getId(), user.getType());
			listGroupUser2.add(user2);
		}
		params.put("users", listGroupUser2);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));

		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/***
	 * 配置群名称、群成员
	 * 
	 * @param groupId群id
	 * @param name群名称
	 * @param delUsers删除群成员
	 * @param addUsers添加群成员
	 */
	public void modifyGroup(Context mContext, String groupId, String name,
			List<ContactsInformation> delUsers,
			List<ContactsInformation> addUsers, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10023");
		params.put("groupId", groupId);
		params.put("groupName", name);

		// A null list becomes an empty one, so "delUsers" and "addUsers" are both always present
		// in the request.
		List<User> listGroupUser2 = new ArrayList<User>();
		if (delUsers != null) {
			for (ContactsInformation user : delUsers) {
				User user2 = new User(user.getId(), user.getType());
				listGroupUser2.add(user2);
			}
		}
		params.put("delUsers", listGroupUser2);
		List<User> listGroupUser = new ArrayList<User>();
		if (addUsers != null) {
			for (ContactsInformation user : addUsers) {
				User user2 = new User(user.getId(), user.getType());
				listGroupUser.add(user2);
			}
		}
		params.put("addUsers", listGroupUser);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 退出群组
	 * 
	 * @param mContext
	 * @param groupId群id
	 */
	public void exitGroup(Context mContext, String groupId,
			IApiCallBack iApiCallBack) {
		// Sends only the group id with cmd 10024.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10024");
		params.put("groupId", groupId);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取CTD剩余时长
	 */
	public void CallCTDLeftTime(Context mContext, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10015");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// CTD requests go to MSG_URL rather than CONTACTS_URL.
		httpRequest.requestData(mContext, URLHelper.MSG_URL, params,
				iApiCallBack);
	}

	/**
	 * 短信查剩余条数
	 */
	public void getLimitSmsCount(Context mContext, IApiCallBack iApiCallBack) {
		// Sends only cmd 100212 plus app info.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100212");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 解散群
	 * 
	 * @param groupId群id
	 * @param iApiCallBack
	 */
	public void disbandGroup(Context mContext, String groupId,
			IApiCallBack iApiCallBack) {
		// Sends only the group id with cmd 100235.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100235");
		params.put("groupId", groupId);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 屏蔽群消息
	 * 
	 * @param groupId群id
	 */
	public void setIsNoDisturbing(Context mContext, String groupId,
			long operateType, boolean isSelect, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("groupId", groupId);
		// The parameter named operateType is sent as "groupType"; isSelect decides the
		// "operateType" value: 1 when true, 2 when false.
		params.put("groupType", operateType);
		if (isSelect) {
			params.put("operateType", 1);
		} else {
			params.put("operateType", 2);
		}
		params.put("cmd", "100234");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 检测群组是否有效
	 * 
	 * @param groupId
	 */
	public void checkGroupStatus(Context mContext, String groupId,
			IApiCallBack iApiCallBack) {
		// Sends only the group id with cmd 100236.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100236");
		params.put("groupId", groupId);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 发起CTD呼叫
	 * 
	 * @param nameList呼叫列表
	 * @param createContent电话号码
	 */
	public void callCTDCall(Context mContext, List<CTDCallBean> nameList,
			String createContent, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10014");
		params.put("phone", createContent);
		// The CTDCallBean list is put in the map as given.
		params.put("items", nameList);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.MSG_URL, params,
				iApiCallBack);
	}

	/**
	 * Sends the same cmd 10014 as callCTDCall, but first converts each ContactsInformation into a
	 * CTDCallBean carrying id, name, type and phone. nameList must not be null.
	 */
	public void callCTDRequest(Context mContext,
			List<ContactsInformation> nameList, String createContent,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10014");
		params.put("phone", createContent);
		List<CTDCallBean> listCTDCallBean = new ArrayList<CTDCallBean>();
		for (ContactsInformation membersBean : nameList) {
			CTDCallBean ctdCallBean = new CTDCallBean(membersBean.getId(),
					membersBean.getName(), membersBean.getType(),
					membersBean.getPhone());
			listCTDCallBean.add(ctdCallBean);
		}
		params.put("items", listCTDCallBean);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.MSG_URL, params,
				iApiCallBack);
	}

	/**
	 * 拨打一个CTD号码（通话双方：本机号码 phone 与 ctd）
	 */
	public void callCTDRequest2(Context mContext, String ctd, String phone,
			IApiCallBack iApiCallBack) {
		// Also cmd 10014, but with a single "ctd" value instead of an "items" list.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10014");
		params.put("phone", phone);
		params.put("ctd", ctd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.MSG_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取最大人数
	 */
	public void maxPersonNum(Context mContext, IApiCallBack iApiCallBack) {
		// Sends only cmd 10030 plus app info.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10030");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 关注/取消格言馆
	 * 
	 * @param pubId
	 * @param isTrue
	 */
	public void attentionPublic(Context mContext, long pubId, int isTrue,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10029");
		params.put("pubId", pubId);
		// The int isTrue is sent under the key "follow".
		params.put("follow", isTrue);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取格言馆列表
	 * 
	 * @param categoryId
	 * @param pullType
	 * @param size
	 * @param dt
	 */
	public void publicList(Context mContext, String categoryId, int pullType,
			int size, long dt, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10028");
		// dt, categoryId, pullType and size are passed through unchanged.
		params.put("dt", dt);
		params.put("categoryId", categoryId);
		params.put("pullType", pullType);
		params.put("size", size);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取格言馆类别
	 * 
	 * @param dt
	 */
	public void publicCategory(Context mContext, String dt,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10027");
		// Here dt is a String, unlike the long dt in publicList.
		params.put("dt", dt);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 首次进入系统进行一次通讯录同步
	 */
	public void FirstUpdateContacts(Context mContext, IApiCallBack iApiCallBack) {
		// Sends only cmd 100224 plus app info.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100224");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取默认群
	 * 
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void fistInClassGroup(Context mContext, IApiCallBack iApiCallBack) {
		// Sends only cmd 100223 plus app info.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100223");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 班级修改退出
	 * 
	 * @param classId班级id
	 * @param memberId成员id
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void deleteClassMembers(Context mContext, long classId,
			long memberId, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100216");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Here app info is merged before the method's own keys, so classId and memberId win over
		// any same-named app-info key. That is the reverse of the methods where putAll runs last.
		params.put("classId", classId);
		params.put("memberId", memberId);
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 班级资料编辑简介
	 * 
	 * @param classId班级id
	 * @param content班级简介
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void modifyClassIntroduce(Context mContext, long classId,
			String content, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100214");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// As in deleteClassMembers, these keys are put after the app info and so take precedence.
		params.put("classId", classId);
		params.put("content", content);
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 设置班级二维码的状态
	 * 
	 * @param classId班级id
	 * @param isOpen是否开放
	 * @param type二维码类型
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void modifyCodeState(Context mContext, long classId, int isOpen,
			int type, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100219");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// classId, isOpen and type are put after the app info and override it.
		params.put("classId", classId);
		params.put("isOpen", isOpen);
		params.put("type", type);
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取班级二维码
	 * 
	 * @param classId班级id
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void getClassQrCode(Context mContext, long classId,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100218");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// classId is put after the app info and overrides any key of the same name.
		params.put("classId", classId);
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取邀请码以及有效时间
	 * 
	 * @param classId班级id
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void getClassCode(Context mContext, long classId,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100217");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Same order: app info first, then classId.
		params.put("classId", classId);
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取班级成员列表
	 * 
	 * @param classId班级id
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void getClassMembers(Context mContext, long classId,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100215");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Same order: app info first, then classId.
		params.put("classId", classId);
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 根据班级邀请码或二维码获取班级信息
	 * 
	 * @param classCode班级邀请码
	 * @param type类型
	 * @param iApiCallBack
	 */
	public void getClassInfoByClassCode(Context mContext, int type,
			String classCode, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100220");
		// type and classCode are put before the app info, so the merge can replace them.
		params.put("type", type);
		params.put("classCode", classCode);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取班级信息
	 * 
	 * @param classId班级id
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void getClassInformation(Context mContext, long classId,
			IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100213");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Same order as the other class methods: app info first, then classId.
		params.put("classId", classId);
		httpRequest.requestData(mContext, URLHelper.CONTACTS_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取联系人详细信息
	 * 
	 * @param userId
	 * @param userType
	 * @param mContext
	 * @param iApiCallBack
	 */
	public void getContactsDetailsInformation(Context mContext, String userId,
			String userType, IApiCallBack iApiCallBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100626");
		// App info is fetched with an empty command string rather than the cmd, and the request
		// goes to HOMEWORK_URL.
		params.putAll(ShareData.getInstance().getAppInfo(""));
		params.put("userId", userId);
		params.put("userType", userType);
		httpRequest.requestData(mContext, URLHelper.HOMEWORK_URL, params,
				iApiCallBack);
	}

	/**
	 * 修改登录用户的信息
	 * 
	 * @param result
	 * @param mContext
	 */
	public void updataUserInfo(Context mContext, HashMap<String, Object> result,
			IApiCallBack iApiCallBack) {
		// Writes cmd and app info into the caller's own map and sends it to LOGIN_URL, so the
		// caller's map is changed.
		result.put("cmd", "100033");
		result.putAll(ShareData.getInstance().getAppInfo(""));
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, result,
				iApiCallBack);

	}

	/**
	 * 注销帐号
	 * 
	 * @param mContext
	 */
	public void cancelAccount(Context mContext, IApiCallBack iApiCallBack) {
		// Sends only cmd 100034 and the app info fetched with an empty command string.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100034");
		params.putAll(ShareData.getInstance().getAppInfo(""));
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params,
				iApiCallBack);
	}

	/**
	 * 获取是否显示删除帐号按钮
	 *
	 * @param mContext
	 */
	public void cancelAccountIsBtnShow(Context mContext, IApiCallBack iApiCallBack) {
		// Same shape as cancelAccount, with cmd 100035.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100035");
		params.putAll(ShareData.getInstance().getAppInfo(""));
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params,
				iApiCallBack);
	}

}
