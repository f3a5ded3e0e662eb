/*
 * Stores and looks up ArticleBean rows through an ORMLite DAO tied to a per-user database.
 * getInstance must run before any other method, because it sets the static helper and DAO that
 * every method shares. Each data method re-fetches the DAO if it is null and catches every
 * exception. Failures show up only as a return code (-1 or 0), a null list or a printed stack
 * trace, never as a thrown error.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.ArticleBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ArticleDBHelper {
	private static Dao<ArticleBean, Integer> daoHWbean;
	private static DatabaseHelper dbHelper;
	private static ArticleDBHelper db = null;
	private static Context mContext = null;

	private ArticleDBHelper() {

	}

	/**
	 * Each call creates a new instance and overwrites the shared static helper and DAO with those
	 * for the current role's user id and type, so all instances use the database of the most
	 * recent caller's role.
	 */
	public static ArticleDBHelper getInstance(Context mContext1) throws SQLException {
		db = new ArticleDBHelper();
		mContext = BaseApplication.getAppContext();

		Role mRole = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, mRole.getUserId(), mRole.getUserType());
		daoHWbean = dbHelper.getClassDao(ArticleBean.class);

		return db;

	}

	/**
	 * 删除所有收藏
	 */
	public int deleteAllArticle() {
		try {
			// This falls back to dbHelper, which only getInstance sets; if it was never called,
			// the NullPointerException is caught and -1 is returned.
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(ArticleBean.class);
			}
			DeleteBuilder<ArticleBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// With no where clause, the DeleteBuilder removes every ArticleBean row.
			deleteBuilder.delete();
			LogUtil.showLog("[app]", "删除全部成功");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public int deleteArticle(long articleId) {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(ArticleBean.class);
			}
			DeleteBuilder<ArticleBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// Matches on the articleId column; the method returns 1 even when no row matched.
			deleteBuilder.where().eq("articleId", articleId);
			deleteBuilder.delete();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void insertHWBean(ArticleBean hwDraft) {

		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(ArticleBean.class);
			}

			// createOrUpdate inserts the bean, or updates the existing row with the same id.
			daoHWbean.createOrUpdate(hwDraft);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 是否收藏
	 */
	public int isArticleAlreayStore(long articleId) {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(ArticleBean.class);
			}
			QueryBuilder<ArticleBean, Integer> bd = daoHWbean.queryBuilder();
			bd.where().eq("articleId", articleId);
			List<ArticleBean> list = new ArrayList<ArticleBean>();
			list = bd.query();
			// A database error also lands on the final return 0, so callers cannot tell "not
			// stored" from "query failed".
			if (list != null && list.size() > 0) {
				return 1;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	public List<ArticleBean> queryList() {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(ArticleBean.class);
			}
			return daoHWbean.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null means the query failed; a successful query on an empty table returns an empty list
		// instead.
		return null;

	}

}
