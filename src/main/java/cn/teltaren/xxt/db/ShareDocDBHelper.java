/*
 * Reads and writes ShareDocumentListBean rows through an ORMLite DAO taken from the DatabaseHelper
 * for the current role's user id and user type. getInstance must run first, because it fills the
 * static helper and DAO that every instance method reads. Each later call to it replaces them with
 * ones for whatever role is current then. Most methods restore a null DAO from the helper, then
 * delete by primary key, bulk create-or-update, set one column by id, or read all rows or the
 * first row with a given id. Failures are printed and turned into a default result (false, null, 0
 * or -1) rather than thrown.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.ShareDocumentListBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDocDBHelper {
	private static Context mContext;
	private static ShareDocDBHelper db;
	/**
	 * Static and so shared by every instance; set by getInstance and read by all methods below.
	 */
	private static DatabaseHelper dbHelper;
	private static Dao<ShareDocumentListBean, Integer> daoShareDocumentListBean;

	private ShareDocDBHelper() {

	}

	/**
	 * Returns a fresh instance on each call and re-reads the role, so the static helper and DAO
	 * reflect the role current at the latest call; a SQLException from getClassDao reaches the
	 * caller.
	 */
	public static ShareDocDBHelper getInstance(Context context)
			throws SQLException {
		db = new ShareDocDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(),
				role.getUserType());
		daoShareDocumentListBean = dbHelper
				.getClassDao(ShareDocumentListBean.class);
		return db;
	}

	// 清除数据库
	public void delAllData() {
		try {
			// 查询出所有档给家长数据
			List<ShareDocumentListBean> squarelist = findAllSquare();
			// A null or empty result leaves nothing to delete; otherwise rows are removed one at a
			// time, and a row whose delete fails is passed over while the loop goes on.
			if (squarelist != null && squarelist.size() > 0) {
				for (ShareDocumentListBean campusNew : squarelist) {
					// 根据id逐条删除
					deleteCampusNews(campusNew.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 根据id删除单条记录
	public boolean deleteCampusNews(int id) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			// deleteById reports how many rows were removed, so true means exactly one row had
			// this primary key; a missing id gives false.
			int num = daoShareDocumentListBean.deleteById(id);
			return num == 1;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 删除单个分享档给家长实体类
	 * 
	 * @param id
	 */
	public boolean deleteShareDocBean(int id) {

		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			// Same delete by primary key as deleteCampusNews, with the same true-only-for-one-row
			// result.
			int num = daoShareDocumentListBean.deleteById(id);
			return num == 1;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 查询所有档给家长数据
	public List<ShareDocumentListBean> findAllSquare() {
		try {
			// On failure null is returned, not an empty list, so callers must check for null.
			return daoShareDocumentListBean.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 插入或更新分享的档给家长实体类
	 * 
	 * @param list
	 */
	public long insertShareDocumentListBean(List<ShareDocumentListBean> list) {
		long num = 0;
		// Null or empty input returns 0 without touching the database.
		if (list == null || list.size() == 0) {
			return num;
		}
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			Dao.CreateOrUpdateStatus status = null;
			for (ShareDocumentListBean bean : list) {
				status = daoShareDocumentListBean.createOrUpdate(bean);
			}

			// The result comes from the last bean's status alone: three beans each saved give 1,
			// not 3.
			num = status.getNumLinesChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	/**
	 * Stores the status string in the "status" column of the row whose id matches.
	 */
	public void modifyDocDelStatus(String id, String status) {
		modifyShareDocumentListBeanStatus("status", id, status);
	}

	/**
	 * 更新档给家长下载状态
	 * 
	 * @param id
	 * @param status
	 */
	public void modifyDocDownLoadStatus(String id, String status) {
		modifyShareDocumentListBeanStatus("isDownLoad", id, status);
	}

	/**
	 * 更新档给家长浏览状态
	 * 
	 * @param id
	 * @param status
	 */
	public void modifyDocViewStatus(String id, String status) {
		modifyShareDocumentListBeanStatus("isView", id, status);
	}

	/**
	 * Shared by the three modify methods: field names the column to set and is passed straight to
	 * updateColumnValue, and every row whose "id" equals id gets the value. Errors are printed
	 * only, so the caller cannot tell whether any row changed.
	 */
	public void modifyShareDocumentListBeanStatus(String field, String id,
			String status) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			UpdateBuilder<ShareDocumentListBean, Integer> update = daoShareDocumentListBean
					.updateBuilder();
			update.updateColumnValue(field, status);
			update.where().eq("id", id);
			update.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取下载状态
	 * 
	 * @param id
	 */
	public int queryDownLoadInfromation(String id) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			List<ShareDocumentListBean> list = new ArrayList<ShareDocumentListBean>();
			Map<String, Object> qc = new HashMap<String, Object>();
			qc.put("id", id);
			// The map holds a single id condition; only the first matching row is read below.
			list = daoShareDocumentListBean.queryForFieldValuesArgs(qc);
			if (list != null && list.size() > 0 && list.get(0) != null) {
				return list.get(0).getIsDownLoad();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// -1 covers both no matching row and a failed query.
		return -1;
	}

	/**
	 * 查询分享的档给家长实体类
	 */
	public List<ShareDocumentListBean> queryShareDocumentListBean() {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			// Same result as findAllSquare, but a null DAO is first fetched again from the helper.
			return daoShareDocumentListBean.queryForAll();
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
	 * @param id
	 */
	public int queryViewedInfromation(String id) {
		try {
			if (daoShareDocumentListBean == null) {
				daoShareDocumentListBean = dbHelper
						.getClassDao(ShareDocumentListBean.class);
			}
			List<ShareDocumentListBean> list = new ArrayList<ShareDocumentListBean>();
			Map<String, Object> qc = new HashMap<String, Object>();
			qc.put("id", id);
			list = daoShareDocumentListBean.queryForFieldValuesArgs(qc);
			if (list != null && list.size() > 0 && list.get(0) != null) {
				return list.get(0).getIsView();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// As in queryDownLoadInfromation, -1 means no row or a failed query.
		return -1;
	}
}
