/*
 * Stores and looks up AttentionImageBean rows, the images linked to an article through the
 * articleId column, in the same per-user database that getInstance binds. As in the other helpers,
 * getInstance must run first to set the shared static helper and DAO. Each method lazily
 * re-fetches the DAO, catches all exceptions and reports failure through return values. There are
 * two deleteAllArticle overloads. The one taking an articleId removes only that article's images,
 * exactly as deleteArticle does. The one without an argument clears the table and returns 0 on
 * failure instead of -1.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.attention.AttentionImageBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class ArticleImagesDBHelper {
	private static Dao<AttentionImageBean, Integer> daoHWbean;
	private static DatabaseHelper dbHelper;
	private static ArticleImagesDBHelper db = null;
	private static Context mContext = null;

	private ArticleImagesDBHelper() {

	}

	/**
	 * Replaces the static helper and DAO with those for the current role on every call; the
	 * returned instance carries no state of its own.
	 */
	public static ArticleImagesDBHelper getInstance(Context mContext1) throws SQLException {
		db = new ArticleImagesDBHelper();
		mContext = BaseApplication.getAppContext();

		Role mRole = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, mRole.getUserId(), mRole.getUserType());
		daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);

		return db;

	}

	/**
	 * 删除所有收藏
	 */
	public int deleteAllArticle(long articleId) {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
			}
			DeleteBuilder<AttentionImageBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// Despite the method name, this where clause limits the delete to images whose
			// articleId matches, for example all image rows of article 42.
			deleteBuilder.where().eq("articleId", articleId);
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
				daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
			}
			DeleteBuilder<AttentionImageBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// Returns 1 whether zero or many rows were deleted, and -1 only when an exception is
			// caught.
			deleteBuilder.where().eq("articleId", articleId);
			deleteBuilder.delete();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public void insertHWBean(AttentionImageBean hwDraft) {

		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
			}

			// createOrUpdate inserts the image, or updates the row that already has the same id.
			daoHWbean.createOrUpdate(hwDraft);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 是否收藏
	 */
	public List<AttentionImageBean> isArticleAlreayStore(long articleId) {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
			}
			QueryBuilder<AttentionImageBean, Integer> bd = daoHWbean.queryBuilder();
			bd.where().eq("articleId", articleId);
			List<AttentionImageBean> list = null;
			list = bd.query();
			// Returns the matching images, or null both when none match and when the query throws,
			// so callers must null-check rather than test for an empty list.
			if (list != null && list.size() > 0) {
				return list;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<AttentionImageBean> queryList() {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
			}
			return daoHWbean.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 删除所有收藏
	 */
	public int deleteAllArticle() {
		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(AttentionImageBean.class);
			}
			// An unfiltered DeleteBuilder removes every image row for all articles.
			daoHWbean.deleteBuilder().delete();
			LogUtil.showLog("[app]", "删除全部收藏成功");
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

}
