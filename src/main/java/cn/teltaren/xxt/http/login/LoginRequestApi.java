/*
 * Sends account, role, class and school setup requests to the login endpoint, and two report
 * requests to the report endpoint, through one shared instance. Most methods put a "cmd" code into
 * a new HashMap, merge the common app-info entries ShareData returns for that code, add their own
 * fields and call the inherited httpRequest. The rest pass their map to one of three senders.
 * loginMobile puts common entries under the caller's entries. loginMobileOther merges them into
 * the caller's own map. loginMobile3 sends the map unchanged. Account names and passwords go
 * through CustomDES3Util.encode in login, loginRegistration and, for one package name, loadRole.
 */
package cn.teltaren.xxt.http.login;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.encryption.CustomDES3Util;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.config.XXTPackageName;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 登录相关网络请求
 * 
 * 
 */
public class LoginRequestApi extends BaseNetworkRequestApi {

	/**
	 * The one instance returned by getInstance. It is created on first use.
	 */
	private static LoginRequestApi api;

	private LoginRequestApi() {

	}

	/**
	 * Creates the instance on the first call and returns that same object afterwards, so every
	 * caller shares one inherited httpRequest.
	 */
	public static LoginRequestApi getInstance() {
		if (api == null) {
			api = new LoginRequestApi();
		}
		return api;
	}

	/**
	 * 取消该页面的网络请求
	 */
	public void CancelRequest(Context mContext) {
		// Delegates to the inherited helper using the same Context that was passed when the
		// requests were made.
		httpRequest.CancelRequest(mContext);
	}

	/**
	 * 描述：完善学生信息
	 */
	public void ImproveStudentInformation(Context mContext, String phone,
			String newPassword, int userId, int accountId, long joinId,
			int userType, String account, String studentName, String cityId,
			String area, String areaId, String schoolId, String classId,
			int openBusiness, int stuSex, int businessType, int businessId,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String cmd = "100015";
		// In the methods that merge inline, cmd is put first because getAppInfo reads it back from
		// the map. Fields put after the merge override common entries that have the same key.
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("phone", phone);
		params.put("newPassword", newPassword);
		params.put("account", account);
		params.put("userId", userId);
		params.put("accountId", accountId);
		params.put("joinId", joinId);
		params.put("userType", userType);
		params.put("studentName", studentName);
		params.put("cityId", cityId);
		// The "area" key is put with a fixed empty string.
		params.put("area", "");
		params.put("areaId", areaId);
		params.put("schoolId", schoolId);
		params.put("classId", classId);
		params.put("openBusiness", openBusiness);
		params.put("businessType", businessType);
		params.put("businessId", businessId);
		// All fields here are put after the merge, so they take precedence over any common entry
		// with the same name.
		params.put("stuSex", stuSex);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);

	}

	/**
	 * 
	 * 功能：登录时添加班级
	 * 
	 * @param userId
	 * @param accountId
	 * @param userType
	 * @param cityId
	 * @param areaId
	 * @param schoolId
	 * @param className
	 * @param classNum
	 * @param gradeNum
	 * @param callBack
	 */
	public void addClass(Context mContext, int userId, int accountId,
			int userType, String cityId, String areaId, String schoolId,
			String className, String classNum, String gradeNum,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100014");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("userId", userId);
		params.put("accountId", accountId);
		params.put("userType", userType);
		params.put("cityId", cityId);
		params.put("areaId", areaId);
		params.put("schoolId", schoolId);
		params.put("className", className);
		params.put("classNum", classNum);
		params.put("gradeNum", gradeNum);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：登录时添加学校
	 * 
	 * @param userId
	 * @param accountId
	 * @param userType
	 * @param cityCode
	 * @param area
	 * @param schoolName
	 * @param callBack
	 */
	public void addSchool(Context mContext, int userId, int accountId,
			int userType, String cityCode, String area, String schoolName,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100013");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("userId", userId);
		params.put("accountId", accountId);
		params.put("userType", userType);
		// cityCode is sent under "cityId" and area under "areaId", matching the key names that
		// addClass uses.
		params.put("cityId", cityCode);
		params.put("areaId", area);
		params.put("schoolName", schoolName);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：判断微讲座和微校通是否是以角色审批状态 cityId + schoolId+version
	 */
	public void checkAccountConfirmStatus(Context mContext,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String cmd = "100020";
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Only the cmd and the common entries are sent; this request has no per-user fields.
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);

	}

	/**
	 * 
	 * 功能：校验手机号是否存在
	 */
	public void checkUserStatue(Context mContext, String username,
			IApiCallBack callBack) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10009");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("account", username);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：验证码是否正确
	 */
	public void checkVerifyCodeStatue(Context mContext, String username,
			String phoneCode, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100010");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("account", username);
		params.put("authCode", phoneCode);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 描述：删除角色
	 */
	public void deleteRole(Context mContext, Role role, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "100019");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// When a role is given, its ids, school, area, type and account are copied into the
		// request. When role is null, only joinId and accountId are sent, both set to -1.
		if (null != role) {
			params.put("userId", role.getUserId());
			params.put("schoolId", role.getSchoolId());
			params.put("area", role.getAreaAbb());
			params.put("userType", role.getUserType());
			params.put("account", role.getAccount());
			// The class fields are added only when the role's userType is not 1. For example, a
			// role with userType 1 sends no classId or className keys.
			if (role.getUserType() != 1) {
				params.put("classId", role.getClassId());
				params.put("className", role.getClassName());
			}
			params.put("joinId", role.getJoinId());
			params.put("accountId", role.getAccountId());

		} else {
			params.put("joinId", -1);
			params.put("accountId", -1);
		}
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 主要功能：招办查询
	 * 
	 * @param name
	 *            名称
	 * @param joinId
	 * @param type
	 *            1-鉴别用户是否是招办，2-招办关注
	 * @param replyId
	 * @param areaAbb
	 */
	public void findData(Context mContext, String name, int joinId,
			final int type, String replyId, String areaAbb, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "10008");
		params.put("joinId", joinId);
		params.put("name", name);
		params.put("type", type);
		params.put("replyId", replyId);
		params.put("areaAbb", areaAbb);
		// findData goes through loginMobile, so the common entries are added under these fields.
		loginMobile(mContext, params, callBack);
	}

	/**
	 * 主要功能：招办查询广东终端
	 * 
	 * @param accountId
	 * @param phone
	 *            手机号
	 * @param name
	 * @param joinId
	 * @param type
	 *            1-鉴别用户是否是招办，2-招办关注
	 * @param replyId
	 * @param areaAbb
	 */
	public void findDataForGD(Context mContext, int accountId,
			String phone, String name, long joinId, int type, String replyId,
			String areaAbb, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Uses the same cmd as findData and adds accountId and phone. joinId is a long here, but
		// an int in findData.
		params.put("cmd", "10008");
		params.put("accountId", accountId);
		params.put("joinId", joinId);
		params.put("name", name);
		params.put("phone", phone);
		params.put("type", type);
		params.put("replyId", replyId);
		params.put("areaAbb", areaAbb);
		loginMobile(mContext, params, callBack);
	}

	/**
	 * 描述：获取举报类型
	 */
	public void getReportType(Context mContext, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "110021");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// Report requests go to REPORT_URL instead of LOGIN_URL. submitReport does the same.
		httpRequest.requestData(mContext, URLHelper.REPORT_URL, params,
				callBack);
	}

	/**
	 * 功能：获取验证码
	 * 
	 * @param username
	 * @param type
	 * @param callBack
	 */
	public void getVerifyCode(Context mContext, String username, int type,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("cmd", "100032");
		params.put("username", username);
		params.put("type", type);
		// loginMobile3 sends this map as it is, so the map must already hold everything the
		// request needs.
		loginMobile3(mContext, params, callBack);
	}

	/**
	 * 
	 * 功能：获取学籍信息
	 */
	public void getXJInfo(Context mContext, int userId, int userType,
			int accountId, long joinId, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String cmd = "100016";
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("userId", userId);
		params.put("userType", userType);
		params.put("accountId", accountId);
		params.put("joinId", joinId);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	public void joinInClass(Context mContext, int type, String password,
			long classId, String studentName, int studentSex,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String cmd = "100018";
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("type", type);
		// The password argument is sent as "classCode", studentName as "stuName" and studentSex as
		// "stuSex".
		params.put("classCode", password);
		params.put("classId", classId);
		params.put("stuName", studentName);
		params.put("stuSex", studentSex);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：登录加载角色
	 * 
	 * @param phone
	 * @param callBack
	 */
	public void loadRole(Context mContext, String phone, IApiCallBack callBack) {
		String pkName = QtsppApplication.getConfig().getPkName();
		HashMap<String, Object> params = new HashMap<String, Object>();
		// The phone number is DES3-encoded only when the configured package name equals
		// XXTPackageName.GDXXTPK. Otherwise it is sent in plain text. If encoding throws, the
		// stack trace is printed, the map gets no "phone" key, and the request is still sent.
		if (pkName.equals(XXTPackageName.GDXXTPK)) {
			try {
				params.put("phone", CustomDES3Util.encode(phone));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			params.put("phone", phone);
		}
		String cmd = "100025";
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：登录
	 */
	public void login(Context mContext, Context appContext, String account,
			String password, String verifyCode, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String cmd = "10001";
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// username, password and verifyCode share one try block. If encoding the username throws,
		// neither password nor verifyCode is put, and the request goes out without them.
		try {
			params.put("username", CustomDES3Util.encode(account));
			params.put("password", CustomDES3Util.encode(password));
			params.put("verifyCode", verifyCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The token is the device IMEI from DeviceUtil. It is added outside the try block, so it
		// is present even when encoding failed.
		params.put("token", DeviceUtil.getIMEI());
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：验证码登录
	 */
	public void loginByVerifyCode(Context mContext, String account,
			String password, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		String cmd = "10001";
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		try {
			// Uses the same cmd as login, but the account is sent unencoded and the code goes
			// under the key "code".
			params.put("username", account);
			params.put("code", password);
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("token", DeviceUtil.getIMEI());
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：登陆移动端，附加公共参数后请求
	 * 
	 * @param map
	 *            请求参数
	 */
	public void loginMobile(Context mContext, Map<String, Object> map,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// As in homeworkMobile, the common entries go in first and the caller's map is laid over
		// them, so caller values win on shared keys.
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		if (map != null) {
			params.putAll(map);
		}
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 不附加公共参数，直接请求
	 * 
	 * @param mContext
	 * @param map
	 * @param callBack
	 */
	public void loginMobile3(Context mContext, Map<String, Object> map,
			IApiCallBack callBack) {
		// No common entries are added, so the caller must supply cmd and every other field in the
		// map.
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, map, callBack);
	}

	/**
	 * 带签名的http请求
	 */
	public void loginMobileOther(Context mContext, Map<String, Object> params,
			IApiCallBack callBack) {
		// Modifies the caller's map in place. Common entries overwrite caller entries with the
		// same key, which is the opposite precedence from loginMobile. The caller's map must be
		// mutable.
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		httpRequest
				.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);
	}

	/**
	 * 
	 * 功能：通知拒收
	 */
	public void loginMsgNoticeSwitch(Context mContext, boolean isClose,
			IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// true maps to open = 1 and false to open = 0. cmd is put after "open", and loginMobile
		// merges the common entries.
		if (isClose) {
			params.put("open", 1);
		} else {
			params.put("open", 0);
		}
		params.put("cmd", "10006");
		loginMobile(mContext, params, callBack);
	}

	/**
	 * 
	 * 功能：注册和忘记密码
	 */
	public void loginRegistration(Context mContext, String authCode,
			String oldPassword, String newPassword, String phoneNunber,
			int accountType, int type, int isFreeUser, int accountId,
			IApiCallBack callBack) {
		final String pkName = QtsppApplication.getConfig().getPkName();
		HashMap<String, Object> params = new HashMap<String, Object>();
		String cmd;
		{
			// The cmd is fixed at "10004" for both registration and password reset; the type
			// argument sent later tells them apart.
			cmd = "10004";
		}
		params.put("cmd", cmd);
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		// The current role from BaseApplication decides whether account details are sent: a null
		// role, or userId 112 with level 0, includes them.
		final Role role = BaseApplication.getRole();
		params.put("authCode", authCode);
		try {
			// 未登录用户或者登录用户为未激活的用户才传用户名
			if (null == role
					|| (role.getUserId() == 112 && role.getLevel() == 0)) {
				// In that case the phone number is encoded and sent as "account", together with
				// accountType and accountId. An activated logged-in role sends none of the three.
				params.put("account", CustomDES3Util.encode(phoneNunber));
				params.put("accountType", accountType);
				params.put("accountId", accountId);
			}
			// Both passwords are always encoded. If an earlier encode throws, the remaining puts
			// in this block are skipped, and the request still goes out with type and isFreeUser.
			params.put("oldPassword", CustomDES3Util.encode(oldPassword));
			params.put("newPassword", CustomDES3Util.encode(newPassword));
		} catch (Exception e) {
			e.printStackTrace();
		}
		params.put("type", type);
		params.put("isFreeUser", isFreeUser);
		httpRequest.requestData(mContext, URLHelper.LOGIN_URL, params, callBack);

	}

	/**
	 * 
	 * 功能：修改用户头像
	 */
	public void loginUserMaterialsModify(Context mContext, String original,
			String thumb, String signature, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null signature is turned into an empty string, so the "signature" key always holds a
		// String.
		if (signature == null) {
			params.put("signature", "");
		} else {
			params.put("signature", signature);
		}
		params.put("original", original);
		params.put("thumb", thumb);
		params.put("cmd", "10007");
		// original and thumb are passed through as given; loginMobile adds the common entries for
		// cmd "10007".
		loginMobile(mContext, params, callBack);
	}

	/**
	 * 
	 * 功能：短信模板接口
	 */
	public void msmTemplet(Context mContext, String student, String classId,
			String businessCode, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("student", student);
		params.put("classId", classId);
		params.put("businessCode", businessCode);
		params.put("cmd", "100011");
		// All three fields are Strings passed through unchanged, then sent via loginMobile with
		// cmd "100011".
		loginMobile(mContext, params, callBack);
	}

	/**
	 * 描述：提交举报
	 */
	public void submitReport(Context mContext, String contactInfo,
			String content, List<String> images, int type, String targetId,
			String targetType, IApiCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("cmd", "110022");
		params.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(params.get("cmd"))));
		params.put("contactInfo", contactInfo);
		params.put("content", content);
		params.put("images", images);
		// The type argument is sent under the key "tipoffType".
		params.put("tipoffType", type);
		params.put("targetId", targetId);
		params.put("targetType", targetType);
		// Sent to REPORT_URL, the same endpoint getReportType uses.
		httpRequest.requestData(mContext, URLHelper.REPORT_URL, params,
				callBack);
	}

}
