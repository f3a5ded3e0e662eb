/*
 * Reads and writes a per-role table of join ids with two flags, finish and complete, through an
 * ORMLite DAO. getInstance points the shared static DAO at the logged-in role's database on every
 * call. It must therefore run first, and again after the role changes, because the other methods
 * use whichever DAO was set last.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.RoleOpenControlBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * Keeps, per join id (one role in one class), whether the user finished opening the service
 * (finish) and completed the registration (complete), in the current user's database.
 */
public class RoleOpenControlDBHelper {

	private static RoleOpenControlDBHelper db;
	private static Dao<RoleOpenControlBean, Integer> dao;

	private RoleOpenControlDBHelper() {
	}

	/** Binds to the database of the role logged in now. */
	public static RoleOpenControlDBHelper getInstance(Context context) throws SQLException {
		if (db == null) {
			db = new RoleOpenControlDBHelper();
		}
		Role role = BaseApplication.getRole();
		DatabaseHelper dbHelper = DatabaseHelper.getHelper(BaseApplication.getAppContext(),
				role.getUserId(), role.getUserType());
		dao = dbHelper.getClassDao(RoleOpenControlBean.class);
		return db;
	}

	/** The row of this join id, or null. */
	public RoleOpenControlBean findObj(long joinId) throws SQLException {
		// Matches on the joinId column; if several rows share a join id, the first one returned is
		// used.
		List<RoleOpenControlBean> list = dao.queryForEq("joinId", joinId);
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	/** True when this join id has opened the service or completed its registration. */
	public boolean findRole(long joinId) throws SQLException {
		RoleOpenControlBean bean = findObj(joinId);
		// Either flag at 1 is enough: finish 0 with complete 1 gives true, and a missing row gives
		// false.
		return bean != null && (bean.getFinish() == 1 || bean.getComplete() == 1);
	}

	public int insertRole(RoleOpenControlBean bean) throws SQLException {
		return dao.create(bean);
	}

	public int updateRole(RoleOpenControlBean bean) throws SQLException {
		return dao.update(bean);
	}
}
