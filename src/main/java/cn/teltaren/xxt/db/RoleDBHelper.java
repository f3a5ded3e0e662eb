/*
 * Saves and reads the current user's Role rows through an ORMLite DAO taken from a per-user
 * DatabaseHelper, keyed by the application role's user id and user type. getInstance must be
 * called before the other methods. Each call builds a new instance and resets the static context,
 * helper and DAO from the role that is current at that moment. The context argument is not used;
 * the application context is taken instead. The query methods print any exception and then swallow
 * it.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.List;

/** 
 * <p>类 RoleDBHelper
 * <p>数据库表helper类 
 */
public class RoleDBHelper {
	private static RoleDBHelper db = null;
	private static DatabaseHelper dbHelper = null;
	private static Dao<Role, Integer> roleDao = null;
	private static Context mContext;

	public static RoleDBHelper getInstance(Context context) throws Exception {
		mContext = BaseApplication.getAppContext();
		db = new RoleDBHelper();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),role.getUserType());
		roleDao = dbHelper.getClassDao(Role.class);
		return db;
	}

	private RoleDBHelper() {
		// Only fills dbHelper when it is still null, using mContext that getInstance has just set;
		// getInstance then overwrites dbHelper right after construction anyway.
		if (dbHelper == null) {
			Role role = BaseApplication.getRole();
			dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),role.getUserType());
		}
	}

	/**
	 * 保存角色列表（先清空原有数据）
	 */
	public void insertRoles(List<Role> roles) {
		try {
			if (roleDao == null) {
				roleDao = dbHelper.getClassDao(Role.class);
			}
			// Every existing row is deleted before the new ones are created, so the table ends up
			// holding just the given roles; a null or empty list leaves it empty.
			roleDao.deleteBuilder().delete();
			if (roles != null && roles.size() > 0) {
				for (Role role : roles) {
					roleDao.create(role);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 查询全部角色
	 */
	public List<Role> findRoles() {
		// Stays null if the query throws, so callers get null on failure and a possibly empty list
		// on success.
		List<Role> rs = null;
		try {
			if (roleDao == null) {
				roleDao = dbHelper.getClassDao(Role.class);
			}
			rs = roleDao.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rs;
	}

}
