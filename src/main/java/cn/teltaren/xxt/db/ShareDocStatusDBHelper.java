/*
 * Keeps ShareDocStatus rows, looked up by their foreign_id column, that hold download and view
 * flags for shared documents. getInstance must be called first, because it sets the static helper
 * and DAO that every instance method uses. It builds them from the current role's user id and user
 * type. Writes create a row, set one flag column on all rows with a foreign_id, delete rows by
 * foreign_id, or replace those rows with a new one. Reads return the matching rows or a flag from
 * the first match. Failures are printed and mapped to 0, null or -1 rather than thrown.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ShareDocStatus;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分享档给家长的实体状态类
 */
public class ShareDocStatusDBHelper {
	/**
	 * All four fields are static, so every getInstance call overwrites them for all holders of an
	 * instance.
	 */
	private static ShareDocStatusDBHelper mediaDB;
	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static Dao<ShareDocStatus, Integer> daoShareDocStatus;

	private ShareDocStatusDBHelper() {
		
	};

	/**
	 * Builds a new instance each time and re-reads the role; a SQLException from getClassDao
	 * propagates to the caller.
	 */
	public static ShareDocStatusDBHelper getInstance(Context context)
			throws SQLException {
		mContext = BaseApplication.getAppContext();
		mediaDB = new ShareDocStatusDBHelper();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);

		return mediaDB;
	}

	public long createShareDocStatus(ShareDocStatus mediabean) {

		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			// create returns the number of rows inserted, 1 on success; 0 is returned when an
			// exception is caught.
			return daoShareDocStatus.create(mediabean);
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 根据分享的档给家长id删除档给家长状态表中的数据
	 * @param foreign_id
	 */
	public void deleteShareDocStatus(String foreign_id) {

		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			DeleteBuilder<ShareDocStatus, Integer> db = daoShareDocStatus
					.deleteBuilder();
			Where<ShareDocStatus, Integer> wh = db.where();
			// String.valueOf turns a null id into the text "null", so the filter then compares
			// against that text rather than SQL NULL.
			wh = wh.eq("foreign_id", String.valueOf(foreign_id));
			// Removes every row with that foreign_id, not just one; when none match nothing
			// happens and no error is raised.
			db.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long insertShareDocStatus(ShareDocStatus media) {
		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			// Same insert and same return values as createShareDocStatus.
			return daoShareDocStatus.create(media);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 更新档给家长下载状态
	 * 
	 * @param foreign_id
	 * @param status
	 */
	public void modifyDocDownLoadStatus(String foreign_id, String status) {
		modifyShareDocStatusStatus("isDownLoad", foreign_id, status);
	}

	/**
	 * 更新档给家长浏览状态
	 * 
	 * @param foreign_id
	 * @param status
	 */
	public void modifyDocViewStatus(String foreign_id, String status) {
		modifyShareDocStatusStatus("isView", foreign_id, status);
	}

	/**
	 * Shared by the download and view setters: the named column is set on every row sharing
	 * foreign_id, so duplicate rows all receive the same value.
	 */
	public void modifyShareDocStatusStatus(String field, String foreign_id,
			String status) {
		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			UpdateBuilder<ShareDocStatus, Integer> update = daoShareDocStatus
					.updateBuilder();
			update.updateColumnValue(field, status);
			update.where().eq("foreign_id", foreign_id);
			update.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取档给家长下载状态
	 * 
	 * @param foreign_id
	 */
	public int queryDownLoadInfromation(String foreign_id) {
		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			List<ShareDocStatus> list = new ArrayList<ShareDocStatus>();
			Map<String, Object> qc = new HashMap<String, Object>();
			qc.put("foreign_id", foreign_id);
			// Matches on foreign_id only; if several rows share it, the first returned decides the
			// flag.
			list = daoShareDocStatus.queryForFieldValuesArgs(qc);
			if (list != null && list.size() > 0 && list.get(0) != null) {
				return list.get(0).getIsDownLoad();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 means either no row for this foreign_id or a failed query.
		return -1;
	}

	/**
	 * 根据档给家长id查询状态
	 * @param foreign_id
	 */
	public List<ShareDocStatus> queryShareDocStatus(String foreign_id) {
		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			Map<String, Object> qc = new HashMap<String, Object>();
			qc.put("foreign_id", foreign_id);
			// May be an empty list when nothing matches; null is returned only after a caught
			// exception.
			return daoShareDocStatus.queryForFieldValuesArgs(qc);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取浏览状态
	 * 
	 * @param foreign_id
	 */
	public int queryViewedInfromation(String foreign_id) {
		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			List<ShareDocStatus> list = new ArrayList<ShareDocStatus>();
			Map<String, Object> qc = new HashMap<String, Object>();
			qc.put("foreign_id", foreign_id);
			list = daoShareDocStatus.queryForFieldValuesArgs(qc);
			if (list != null && list.size() > 0 && list.get(0) != null) {
				// Reads the view flag of the first match, with the same -1 fallback as
				// queryDownLoadInfromation.
				return list.get(0).getIsView();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;

	}

	/**
	 * Replaces the stored status for mediabean's foreign_id: every existing row for that id is
	 * deleted first, then mediabean is inserted as a new row. Order matters, since inserting first
	 * would leave the old rows alongside the new one.
	 */
	public long updateShareDocStatus(ShareDocStatus mediabean) {

		try {
			if (daoShareDocStatus == null) {
				daoShareDocStatus = dbHelper.getClassDao(ShareDocStatus.class);
			}
			DeleteBuilder<ShareDocStatus, Integer> db = daoShareDocStatus
					.deleteBuilder();
			Where<ShareDocStatus, Integer> wh = db.where();
			wh = wh.eq("foreign_id", String.valueOf(mediabean.getForeign_id()));
			db.delete();
			QueryBuilder<ShareDocStatus, Integer> qu = daoShareDocStatus
					.queryBuilder();
			Where<ShareDocStatus, Integer> wh_query = qu.where();
			wh_query = wh_query.eq("foreign_id",
					String.valueOf(mediabean.getForeign_id()));
			qu.query();
			// If this create throws, the earlier delete has already run, so the foreign_id is left
			// with no row.
			daoShareDocStatus.create(mediabean);

		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always 0, whether the replacement succeeded or failed.
		return 0;
	}
}
