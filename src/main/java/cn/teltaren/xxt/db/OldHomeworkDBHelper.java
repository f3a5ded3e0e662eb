/*
 * Keeps a HomeworkRemenberBean record per user, keyed by the userId and userType of the role
 * BaseApplication currently reports. getInstance must be called first to bind the static DAO to
 * that role's database. The read and save methods then read the role again on every call and
 * filter by it. Unlike the notice helpers, these methods pass SQLException on to the caller.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.HomeworkRemenberBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 作业本
 * 删除之前的数据
 */
public class OldHomeworkDBHelper {
	private static Context mContext;
	private static Dao<HomeworkRemenberBean, Integer> roleDao;
	private static DatabaseHelper dbHelper;
	private static OldHomeworkDBHelper db;
	
	private OldHomeworkDBHelper() {
		
	}

	/**
	 * Creates a new instance on each call and rebinds the static helper and DAO, so the database
	 * used is the one for the role current at the latest call.
	 */
	public static OldHomeworkDBHelper getInstance() throws Exception {
		db = new OldHomeworkDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext,
				role.getUserId(), role.getUserType());
		roleDao = dbHelper.getClassDao(HomeworkRemenberBean.class);
		return db;
	}
	
	/**
	 * 删除全部记录
	 * @throws SQLException
	 */
	public void deleteHw() throws SQLException {
		roleDao.deleteBuilder().delete();
	}
	
	/**
	 * 获取当前角色的记录
	 * @return HomeworkRemenberBean
	 * @throws SQLException
	 */
	public HomeworkRemenberBean getHw() throws SQLException {
		QueryBuilder<HomeworkRemenberBean, Integer> query = roleDao.queryBuilder();
		// Both columns must match, so the same userId under another userType has its own record.
		query.where().eq("userId", BaseApplication.getRole().getUserId()).and().eq("userType", BaseApplication.getRole().getUserType());
		List<HomeworkRemenberBean> list = query.query();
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
	public void insertHomework(HomeworkRemenberBean gr) throws SQLException {
		DeleteBuilder<HomeworkRemenberBean, Integer> deleteBuilder = roleDao.deleteBuilder();
		// Deleting this role's rows before the create keeps repeated saves from piling up rows for
		// the role; getHw only returns the first match in any case.
		deleteBuilder.where().eq("userId", BaseApplication.getRole().getUserId()).and().eq("userType", BaseApplication.getRole().getUserType());
		deleteBuilder.delete();
		// The bean's role fields are overwritten so that the saved row matches the filter getHw
		// uses, whatever the caller had set.
		gr.setUserId(BaseApplication.getRole().getUserId());
		gr.setUserType(BaseApplication.getRole().getUserType());
		roleDao.create(gr);
	}
}
