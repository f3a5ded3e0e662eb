/*
 * Caches two lists for this user's database, FoundAdsBean and FoundCpBean rows, through two
 * ORMLite DAOs that getInstance sets up. Most insert methods replace the stored data rather than
 * add to it. insertFoundAdsBean and insertFoundCpBean(list) first clear their whole table.
 * insertFoundCpBean(list, flag) removes only the cp rows whose isRecentCp equals the flag, via
 * delFoundCpBean and queryFoundCpBean(flag), then stamps that flag on each bean before saving it.
 * This way recent and non-recent cp lists live side by side in one table. A null or empty input
 * list returns 0 before anything is deleted, so the old rows stay in place.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.FoundAdsBean;
import cn.teltaren.xxt.bean.FoundCpBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FoundDBHelper {

	private static Dao<FoundAdsBean, Integer> daoFoundadsbean;
	private static Dao<FoundCpBean, Integer> daoFoundcpbean;
	private static DatabaseHelper dbHelper;
	private static Context mContext;
	private static FoundDBHelper db = null;

	private FoundDBHelper() {

	}

	/**
	 * Every call rebinds both static DAOs and the helper to the current role's database; call it
	 * again after the role changes.
	 */
	public static FoundDBHelper getInstance(Context mContext1)
			throws SQLException {
		db = new FoundDBHelper();
		mContext = BaseApplication.getAppContext();
		Role mRole = BaseApplication.getRole();

		dbHelper = DatabaseHelper.getHelper(mContext, mRole.getUserId(),
				mRole.getUserType());
		daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
		daoFoundadsbean = dbHelper.getClassDao(FoundAdsBean.class);
		return db;

	}

	public void delFoundCpBean(boolean isRecentCp) {
		try {

			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}
			// Reuses the filtered query; if that query fails it returns null, and nothing is
			// deleted.
			List<FoundCpBean> list = queryFoundCpBean(isRecentCp);

			if (list != null && list.size() > 0) {
				for (FoundCpBean c : list) {
					// Rows are deleted one at a time, and an exception stops the loop, leaving the
					// remaining rows in place.
					daoFoundcpbean.delete(c);
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public long insertFoundAdsBean(List<FoundAdsBean> fads) {

		if (fads == null || fads.size() == 0) {
			return 0;
		}

		try {
			if (daoFoundadsbean == null) {
				daoFoundadsbean = dbHelper.getClassDao(FoundAdsBean.class);
			}

			// The table is emptied before the new batch is written, so afterwards it holds only
			// the rows from fads.
			daoFoundadsbean.deleteBuilder().delete();

			Dao.CreateOrUpdateStatus status = null;
			for (FoundAdsBean fad : fads) {
				status = daoFoundadsbean.createOrUpdate(fad);
			}

			// status holds only the last createOrUpdate result, so this is that row's change
			// count; for example, three new ads give 1, not 3.
			return status.getNumLinesChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public long insertFoundCpBean(List<FoundCpBean> fcps) {
		if (fcps == null || fcps.size() == 0) {
			return 0;
		}

		try {
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}
			// This clears every cp row, both recent and non-recent; use the two-argument overload
			// to replace only one group.
			daoFoundcpbean.deleteBuilder().delete();

			Dao.CreateOrUpdateStatus status = null;
			for (FoundCpBean fcp : fcps) {
				status = daoFoundcpbean.createOrUpdate(fcp);
			}

			return status.getNumLinesChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public List<FoundAdsBean> queryFoundAdsBean() {
		try {
			if (daoFoundadsbean == null) {
				daoFoundadsbean = dbHelper.getClassDao(FoundAdsBean.class);
			}
			return daoFoundadsbean.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<FoundCpBean> queryFoundCpBean() {
		try {
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}
			return daoFoundcpbean.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public List<FoundCpBean> queryFoundCpBean(boolean isRecentCp) {
		try {
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}

			HashMap<String, Object> selectMap = new HashMap<String, Object>();
			// The key must match the column name isRecentCp; the result holds only the rows whose
			// flag equals the argument.
			selectMap.put("isRecentCp", isRecentCp);
			return daoFoundcpbean.queryForFieldValuesArgs(selectMap);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public long insertFoundCpBean(List<FoundCpBean> fcps, boolean recentCp) {
		if (fcps == null || fcps.size() == 0) {
			return 0;
		}

		// This runs outside the try, and delFoundCpBean handles its own errors, so inserting
		// continues even if the delete failed.
		delFoundCpBean(recentCp);

		try {
			if (daoFoundcpbean == null) {
				daoFoundcpbean = dbHelper.getClassDao(FoundCpBean.class);
			}

			Dao.CreateOrUpdateStatus status = null;
			for (FoundCpBean fcp : fcps) {
				// The flag is set before saving, so a later queryFoundCpBean(recentCp) or
				// delFoundCpBean(recentCp) finds these rows.
				fcp.setRecentCp(recentCp);
				status = daoFoundcpbean.createOrUpdate(fcp);
			}

			return status.getNumLinesChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

}
