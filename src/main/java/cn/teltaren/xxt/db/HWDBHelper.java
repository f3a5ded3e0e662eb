/*
 * Saves, lists and deletes HomeworkDraftBean drafts in the current role's per-user database
 * through one static ORMLite DAO. getInstance must run first to bind that DAO. Each method
 * re-fetches the DAO if it is null and swallows exceptions after printing them. Inserting a null
 * or empty list does nothing.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeworkDraftBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class HWDBHelper {
	private static Dao<HomeworkDraftBean, Integer> daoHWbean;
	private static DatabaseHelper dbHelper;
	private static Context mContext;
	private static HWDBHelper db = null;

	private HWDBHelper() {

	}

	public static HWDBHelper getInstance(Context mContext1) throws SQLException {
		db = new HWDBHelper();
		mContext = BaseApplication.getAppContext();
		Role myRole = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, myRole.getUserId(), myRole.getUserType());
		daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
		return db;

	}

	public void DeleteHWBean(String id)
	{
		try {

			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
			}

			DeleteBuilder<HomeworkDraftBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// Deletes the rows whose id column equals the string given; if no row matches, nothing
			// is deleted.
			deleteBuilder.where().eq("id", id);

			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void insertHWBean(List<HomeworkDraftBean> hwDraft) {

		if (hwDraft == null || hwDraft.size() == 0) {
			return;
		}

		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
			}

			// The loop sits inside the try, so a failure on one draft keeps the drafts saved
			// before it but skips the rest.
			for (HomeworkDraftBean fad : hwDraft) {
				daoHWbean.createOrUpdate(fad);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public List<HomeworkDraftBean> selectHWBean() {
		try {

			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeworkDraftBean.class);
			}

			return daoHWbean.queryForAll();

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null means the query failed; an empty table gives an empty list.
		return null;
	}
}
