package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.ExtendHuoDongBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The message list of the current role: one row per conversation (SendGroupsMsgBean, keyed by
 * id), newest first. Class group chats have sendMsgsType 2, CP (partner app) messages sendType 26;
 * the rest make the home-school list.
 */
public class MsgDBHelper {

	/** sendMsgsType of a class group chat row. */
	public static final int SEND_MSGS_TYPE_CLASS_GROUP = 2;
	/** sendType of a CP (partner app) message row. */
	public static final int SEND_TYPE_CP = 26;

	private static MsgDBHelper db;
	private static Dao<SendGroupsMsgBean, Integer> msgDao;
	private static Dao<ExtendHuoDongBean, Integer> extendHuoDongDao;

	private MsgDBHelper() {
	}

	/** Binds to the database of the role logged in now. */
	public static synchronized MsgDBHelper getInstance() {
		if (db == null) {
			db = new MsgDBHelper();
		}
		try {
			Context context = BaseApplication.getAppContext();
			Role role = BaseApplication.getRole();
			DatabaseHelper dbHelper = DatabaseHelper.getHelper(context, role.getUserId(), role.getUserType());
			msgDao = dbHelper.getClassDao(SendGroupsMsgBean.class);
			extendHuoDongDao = dbHelper.getClassDao(ExtendHuoDongBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return db;
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForTeacher() {
		return queryHomeSchoolList();
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForParent() {
		return queryHomeSchoolList();
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongCPMsgList() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			qb.where().eq("sendType", SEND_TYPE_CP);
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public ArrayList<SendGroupsMsgBean> QueryGuangdongMsgListForClassGroup() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			qb.where().eq("sendMsgsType", SEND_MSGS_TYPE_CLASS_GROUP);
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/** Stores the row (new or changed, e.g. marked read). */
	public void UpdateGuangdongMsgList(SendGroupsMsgBean bean) {
		save(bean);
	}

	public void UpdateGuangdongMsgListForClassGroup(SendGroupsMsgBean bean) {
		save(bean);
	}

	public void insertExtendHuoDong(ExtendHuoDongBean bean) {
		try {
			ExtendHuoDongBean old = queryExtendHuoDong(bean.getUserId(), Integer.parseInt(bean.getId()));
			if (old != null) {
				extendHuoDongDao.delete(old);
			}
			extendHuoDongDao.create(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The stored activity of this user with this id, or null. */
	public ExtendHuoDongBean queryExtendHuoDong(int userId, int id) {
		try {
			QueryBuilder<ExtendHuoDongBean, Integer> qb = extendHuoDongDao.queryBuilder();
			qb.where().eq("userId", userId).and().eq("id", String.valueOf(id));
			List<ExtendHuoDongBean> list = qb.query();
			return list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private ArrayList<SendGroupsMsgBean> queryHomeSchoolList() {
		ArrayList<SendGroupsMsgBean> list = new ArrayList<SendGroupsMsgBean>();
		try {
			QueryBuilder<SendGroupsMsgBean, Integer> qb = msgDao.queryBuilder();
			qb.where().ne("sendMsgsType", SEND_MSGS_TYPE_CLASS_GROUP).and().ne("sendType", SEND_TYPE_CP);
			qb.orderBy("dt", false);
			list.addAll(qb.query());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	private void save(SendGroupsMsgBean bean) {
		try {
			msgDao.createOrUpdate(bean);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
