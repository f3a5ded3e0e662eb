/*
 * Keeps a MsgNotifyRemberBean record per user, keyed by the userId and userType of the role
 * BaseApplication currently reports. getInstance must run first to bind the static DAO to that
 * role's database. The read and save methods then read the role again on every call and filter by
 * it. SQLException is passed on to the caller.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.MsgNotifyRemberBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 获取或者清除消息通知记录
 *
 */
public class OldMsgNoticeDBHelper {
	private static Context mContext;
	private static Dao<MsgNotifyRemberBean, Integer> roleDao;
	private static DatabaseHelper dbHelper;
	private static OldMsgNoticeDBHelper db;
	
	private OldMsgNoticeDBHelper() {
		
	}

	/**
	 * Creates a new instance on each call and rebinds the static helper and DAO to the role that
	 * is current at that moment.
	 */
	public static OldMsgNoticeDBHelper getInstance() throws Exception {
		db = new OldMsgNoticeDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext,
				role.getUserId(), role.getUserType());
		roleDao = dbHelper.getClassDao(MsgNotifyRemberBean.class);
		return db;
	}
	
	/**
	 * 删除全部记录
	 * @throws SQLException
	 */
	public void deleteMsgNotifyRember() throws SQLException {
		roleDao.deleteBuilder().delete();
	}
	
	/**
	 * 获取当前角色的记录
	 * @return MsgNotifyRemberBean
	 * @throws SQLException
	 */
	public MsgNotifyRemberBean getMsgNotify() throws SQLException {
		QueryBuilder<MsgNotifyRemberBean, Integer> query = roleDao.queryBuilder();
		// Both userId and userType must match, so each user type of the same user keeps a separate
		// record.
		query.where().eq("userId", BaseApplication.getRole().getUserId()).and().eq("userType", BaseApplication.getRole().getUserType());
		List<MsgNotifyRemberBean> list = query.query();
		if(list != null && list.size() > 0 ){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	/**
	 * 删除当前角色的旧记录并保存新记录
	 * 
	 * @throws SQLException
	 */
	public void insertMsgNotifyRember(MsgNotifyRemberBean gr) throws SQLException {
		DeleteBuilder<MsgNotifyRemberBean, Integer> deleteBuilder = roleDao.deleteBuilder();
		// Clearing the role's earlier rows before the create keeps repeated saves from adding more
		// rows for the role; getMsgNotify reads only the first match.
		deleteBuilder.where().eq("userId", BaseApplication.getRole().getUserId()).and().eq("userType", BaseApplication.getRole().getUserType());
		deleteBuilder.delete();
		// The role fields are set from BaseApplication, not taken from the caller, so the saved
		// row is always found by getMsgNotify for the same role.
		gr.setUserId(BaseApplication.getRole().getUserId());
		gr.setUserType(BaseApplication.getRole().getUserType());
		roleDao.create(gr);
	}
}
