/*
 * Builds and sends the attendance and homework requests of the school client. Each method fills a
 * fresh HashMap with a cmd code and its own parameters, and merges in the fields
 * ShareData.getAppInfo returns for that cmd. It then passes the map and callback to the inherited
 * httpRequest, aimed at URLHelper.ATTENDANCE_URL, or URLHelper.HOMEWORK_URL for the three homework
 * commands 100630 to 100632. No method returns data; results arrive only through the IApiCallBack.
 * Callers share one instance from getInstance, and CancelRequest passes a context on to
 * httpRequest.CancelRequest.
 */
package cn.teltaren.xxt.http.attendance;

import android.content.Context;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.http.BaseNetworkRequestApi;

import java.util.HashMap;

/**
 * @ClassName: AttendanceRequestApi
 * @Description: 考勤Api接口
 */
public class AttendanceRequestApi extends BaseNetworkRequestApi {

	/**
	 * 单例实例
	 */
	private static AttendanceRequestApi api;

	/**
	 * 固定构造方法
	 */
	private AttendanceRequestApi() {
	}

	/**
	 * Creates the instance lazily on the first call; every later call returns that same object,
	 * which holds no per-caller state.
	 */
	public static AttendanceRequestApi getInstance() {
		if (api == null) {
			api = new AttendanceRequestApi();
		}
		return api;
	}

	public void CancelRequest(Context context) {
		// Only delegates; which requests are cancelled for this context is decided inside
		// httpRequest.
		httpRequest.CancelRequest(context);
	}

	/**
	 * 学生家长客户端：查询学生的当天考勤详细包含当天的上下课时间,根据修改学生的UserID获得学生的考勤情况
	 * 
	 * @param context
	 * @param callback
	 * @param dt
	 */
	public void ParentAttendanceSearch(Context context, IApiCallBack callback,
			long dt) {
		// Order of puts matters here: dt is added before putAll, so a dt key returned by
		// getAppInfo would replace the caller's value. Methods that put their own fields after
		// putAll keep theirs instead.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100123");
		map.put("dt", dt);
		// String.valueOf(map.get("cmd")) reads back the cmd just stored, so getAppInfo always gets
		// this request's own code, here "100123".
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 学生家长客户端：销毁 撤销请假单
	 * 
	 * @param context
	 * @param callback
	 * @param id
	 */
	public void ParentCancleAskLeave(Context context, IApiCallBack callback,
			int id) {
		// The leave form id goes out as an int here, while TeacherPassAskLeave sends its id as a
		// String.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100126");
		map.put("id", id);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 学生家长客户端：发起请假申请
	 * 
	 * @param context
	 * @param callback
	 * @param content
	 * @param Pwd
	 * @param startDate
	 * @param endDate
	 */
	public void ParentLaunchAskLeave(Context context, IApiCallBack callback,
			String content, String Pwd, long startDate, long endDate) {
		// All five fields precede putAll. startdt and enddt are sent as the given longs, with no
		// check that the start comes before the end.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100127");
		map.put("content", content);
		map.put("pwd", Pwd);
		map.put("startdt", startDate);
		map.put("enddt", endDate);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师客户端：查询请假单列表
	 * 
	 * @param context
	 * @param callback
	 * @param type
	 * @param begin
	 * @param end
	 * @param dt
	 * @param pageSize
	 */
	public void TeacherAskLeaveList(Context context, IApiCallBack callback,
			int type, long begin, long end, long dt, int pageSize) {

		// type, begin, end, dt and pageSize are sent unchanged under keys of the same names; no
		// range or paging check is made here.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100124");

		map.put("type", type);
		map.put("begin", begin);
		map.put("end", end);
		map.put("dt", dt);
		map.put("pageSize", pageSize);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师客户端：查询学生考勤详细
	 * 
	 * @param context
	 * @param callback
	 * @param classId
	 * @param dt
	 * @param section
	 */
	public void TeacherAttendanceDetail(Context context,
			IApiCallBack callback, long classId, long dt, String section) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100122");
		// putAll runs before classId, dt and section are added, so these three caller values
		// overwrite any same-named keys from getAppInfo.
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("classId", classId);
		map.put("dt", dt);
		map.put("section", section);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师客户端：查询全班考勤
	 * 
	 * @param context
	 * @param callback
	 * @param dt
	 * @param classId
	 */
	public void TeacherAttendanceSearch(Context context,
			IApiCallBack callback, long classId, long dt) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100121");
		// Same order as TeacherAttendanceDetail: app info first, then classId and dt, which win
		// over matching app-info keys; only section is left out.
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("classId", classId);
		map.put("dt", dt);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);

	}

	/**
	 * 老师客户端：协助发起/销毁 请假单
	 * 
	 * @param context
	 * @param callback
	 * @param cid
	 * @param content
	 * @param startdt
	 * @param enddt
	 * @param userIds
	 */
	public void TeacherHelpAskLeave(Context context, IApiCallBack callback,
			String cid, String content, long startdt, long enddt, String userIds) {
		// cid and userIds are forwarded as the caller's strings; how several user ids are joined
		// into userIds is up to the caller.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100128");
		map.put("cid", cid);
		map.put("content", content);
		map.put("startdt", startdt);
		map.put("enddt", enddt);
		map.put("userIds", userIds);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));

		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);

	}

	/**
	 * 老师客户端：通过拒绝请假
	 * 
	 * @param context
	 * @param callback
	 * @param id
	 * @param status
	 */
	public void TeacherPassAskLeave(Context context, IApiCallBack callback,
			String id, int status) {

		// status is sent as an int under "status"; its allowed values are not checked here.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100125");
		map.put("id", id);
		map.put("status", status);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师班主任考勤,获取老师班主任管理的班级列表
	 * 
	 * @param context
	 * @param callback
	 */
	public void getClassTeacherManageClassId(Context context,
			IApiCallBack callback) {
		// Sends only the cmd and the app info, with no parameters of its own.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100129");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师班主任考勤
	 * 
	 * @param context
	 * @param callback
	 * @param clsId
	 *            班级id
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceByTeacher(Context context, int clsId,
			String timeInterval, int timeType, IApiCallBack callback) {
		// Shares the clsId, timeInterval and timeType trio with getTendencyList,
		// getAttendanceRealDetails and getAttendanceNormalSecondDetails; only the cmd code tells
		// these requests apart.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012101");
		map.put("clsId", clsId);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 家长考勤
	 * 
	 * @param context
	 * @param kqType
	 *            考勤类型
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 * @param callback
	 */
	public void getAttendanceByParent(Context context, int kqType,
			String timeInterval, int timeType, IApiCallBack callback) {
		// No class id is sent for the parent view; kqType is added alongside the time window.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012301");
		map.put("kqType", kqType);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师班主任考勤
	 * 
	 * @param context
	 * @param callback
	 * @param clsId
	 *            班级id
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceByTeacherReal(Context context, int clsId,
			int kqType, String timeInterval, int timeType, IApiCallBack callback) {
		// Differs from getAttendanceByTeacher only by cmd 10012102 and the extra kqType field.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012102");
		map.put("kqType", kqType);
		map.put("timeInterval", timeInterval);
		map.put("clsId", clsId);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师班主任考勤趋势图
	 * 
	 * @param context
	 * @param callback
	 * @param clsId
	 *            班级id
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getTendencyList(Context context, int clsId,
			String timeInterval, int timeType, IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Same three fields as getAttendanceByTeacher, sent under cmd 10012104.
		map.put("cmd", "10012104");
		map.put("clsId", clsId);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 老师班主任考勤明细
	 * 
	 * @param context
	 * @param callback
	 * @param clsId
	 *            班级id
	 * @param kqType
	 *            明细类型
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceNormalDetails(Context context, int clsId,
			int kqType, String timeInterval, int timeType, IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "10012105");
		map.put("clsId", clsId);
		// The kqType argument is stored under the key "attendanceType", not "kqType" as in
		// getAttendanceByTeacherReal. For example, kqType 2 leaves attendanceType=2 in the map.
		map.put("attendanceType", kqType);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 错时考勤明细
	 * 
	 * @param context
	 * @param clsId
	 *            班级id
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceRealDetails(Context context, int clsId,
			String timeInterval, int timeType, IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// cmd 10012106 with clsId and the time window only; no type filter is sent.
		map.put("cmd", "10012106");
		map.put("clsId", clsId);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 考勤详情+二级列表
	 * 
	 * @param context
	 * @param clsId
	 *            班级id
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceNormalSecondDetails(Context context, int clsId,
			String timeInterval, int timeType, IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// cmd 10012103 uses the same three fields as getAttendanceRealDetails.
		map.put("cmd", "10012103");
		map.put("clsId", clsId);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 考勤详情二级列表数字点击
	 * 
	 * @param context
	 * @param type
	 *            0、老师，1、家长
	 * @param stuId
	 *            学生ID
	 * @param attendanceType
	 *            日志类型
	 * @param timeInterval
	 *            查询时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceDetailsByType(Context context, int type,
			int stuId, int attendanceType, String timeInterval, int timeType,
			IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// type picks both the command and the fields. 0 sends cmd 10012107 with stuId; any other
		// value, e.g. 1, sends cmd 10012302 and leaves stuId out, so that argument is ignored.
		if (type == 0) {
			map.put("cmd", "10012107");
			map.put("stuId", stuId);
		} else {
			map.put("cmd",
					"10012302");
		}
		map.put("attendanceType", attendanceType);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 获取家长作业完成情况
	 * 
	 * @param context
	 * @param timeInterval
	 *            时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceByHomeWork(Context context, String timeInterval,
			int timeType, IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Posts to HOMEWORK_URL instead of ATTENDANCE_URL, as do the next two methods.
		map.put("cmd", "100630");
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.HOMEWORK_URL, map, callback);
	}

	/**
	 * 出勤详情-获取考勤作业完成情况列表
	 * 
	 * @param context
	 * @param teacherType
	 *            老师类型
	 * @param timeInterval
	 *            时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceHomeWorkList(Context context, int teacherType,
			String timeInterval, int timeType, IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100631");
		map.put("teacherType", teacherType);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.HOMEWORK_URL, map, callback);
	}

	/**
	 * 出勤详情-获取作业完成情况详情
	 * 
	 * @param context
	 * @param teacherType
	 *            老师类型
	 * @param timeInterval
	 *            时间段
	 * @param timeType
	 *            时间类型
	 */
	public void getAttendanceHomeWorkDetails(Context context,
			int finishStatus, int subjectId, int teacherType,
			String timeInterval, int timeType, IApiCallBack callback) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "100632");
		// finishStatus and subjectId are the two fields added beyond getAttendanceHomeWorkList's
		// teacherType and time window.
		map.put("finishStatus", finishStatus);
		map.put("subjectId", subjectId);
		map.put("teacherType", teacherType);
		map.put("timeInterval", timeInterval);
		map.put("timeType", timeType);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.HOMEWORK_URL, map, callback);
	}

	/**
	 * 考勤详情二级列表为0时的数字点击详情
	 * 
	 * @param context
	 * @param callback
	 * @param userId
	 * @param type
	 */
	public void getStudentAttendanceDetail(Context context,
			IApiCallBack callback, int userId, int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("cmd", "1001212");
		// userId goes out under the key "stuId".
		map.put("stuId", userId);
		map.put("type", type);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/**
	 * 获取老师班级详细考勤状况
	 * 
	 * @param context
	 * @param callback
	 * @param section
	 * @param type
	 * @param dt
	 * @param classId
	 */
	public void getTeacherAttendanceDetailStatus(Context context,
			IApiCallBack callback, int section, int type, long dt, int classId) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// cmd 1001211 is also sent by getTeacherAttendanceDetailOfZJ. Both add dt, section, type
		// and classId after putAll, so these values override any app-info keys with the same
		// names.
		map.put("cmd", "1001211");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("dt", dt);
		map.put("section", section);
		map.put("type", type);
		map.put("classId", classId);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/*
	 * 教师考勤状况列表
	 */
	public void getStudentAttendanceStatus(Context context,
			IApiCallBack callback, long classId, long dt) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// cmd 1001215, with classId and dt put after the app info so the caller's values take
		// precedence.
		map.put("cmd", "1001215");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("dt", dt);
		map.put("classId", classId);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/*
	 * 家长考勤状况列表
	 */
	public void getParentAttendanceStatus(Context context,
			IApiCallBack callback, long dt, int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// This overload takes dt and uses cmd 1001214. Both of its fields go in before putAll, so
		// an app-info key with the same name would replace them.
		map.put("cmd", "1001214");
		map.put("dt", dt);
		map.put("type", type);
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/*
	 * 家长考勤状况详情列表
	 */
	public void getParentAttendanceStatus(Context context,
			IApiCallBack callback, int type) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// This overload has no dt and uses cmd 1001213; its type argument is sent under the key
		// "classId".
		map.put("cmd", "1001213");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("classId", type);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/*
	 * 老师班级考勤状况（按班级、日期）
	 */
	public void getJXTeacherAttendanceStatus(Context context,
			IApiCallBack callback, long classId, long dt) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// cmd 1001216 with the same classId and dt placement as getStudentAttendanceStatus.
		map.put("cmd", "1001216");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("classId", classId);
		map.put("dt", dt);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/*
	 * 班级考勤详情（浙江版：按班级、日期、上学或放学、时段）；答复与 1001211 相同
	 */
	public void getTeacherAttendanceDetailOfZJ(Context context,
			IApiCallBack callback, long classId, long dt, int goOrLeave, int section) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// goOrLeave is sent under "type", giving the same keys and cmd as
		// getTeacherAttendanceDetailStatus.
		map.put("cmd", "1001211");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("dt", dt);
		map.put("section", section);
		map.put("type", goOrLeave);
		map.put("classId", classId);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}

	/*
	 * 班级考勤异常的学生（按班级、日期）；答复的 cmd 为 1001217
	 */
	public void getStudentAttendanceAbnormal(Context context,
			IApiCallBack callback, long classId, long dt) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// classId and dt follow putAll, as in the other class queries in this file.
		map.put("cmd", "1001217");
		map.putAll(ShareData.getInstance().getAppInfo(
				String.valueOf(map.get("cmd"))));
		map.put("classId", classId);
		map.put("dt", dt);
		httpRequest.requestData(context, URLHelper.ATTENDANCE_URL, map,
				callback);
	}
}
