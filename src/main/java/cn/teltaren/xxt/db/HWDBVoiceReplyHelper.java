/*
 * Keeps drafts of homework voice replies (HomeWorkVoiceReplyDraftBean) in the current role's
 * per-user database through a static ORMLite DAO. getInstance must run first to bind the DAO to
 * the role's user id and type. Drafts are deleted per homeworkId, but getHWVoiceReplyBean reads
 * with no filter. It returns the first row of the whole table, whatever homework it belongs to.
 * Saving a null draft is ignored, and every database error is caught and printed, never thrown.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.bean.homework.HomeWorkVoiceReplyDraftBean;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class HWDBVoiceReplyHelper {
	private static Dao<HomeWorkVoiceReplyDraftBean, Integer> daoHWbean;
	private static DatabaseHelper dbHelper;
	private static Context mContext;
	private static HWDBVoiceReplyHelper db = null;

	private HWDBVoiceReplyHelper() {

	}

	public static HWDBVoiceReplyHelper getInstance(Context mContext1) throws SQLException {
		db = new HWDBVoiceReplyHelper();
		mContext = BaseApplication.getAppContext();
		Role myRole = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, myRole.getUserId(), myRole.getUserType());
		daoHWbean = dbHelper.getClassDao(HomeWorkVoiceReplyDraftBean.class);
		return db;

	}

	/**
	 * 删除指定作业的语音回复
	 * 
	 * @param homeworkId
	 */
	public void deleteHWVoiceReplyBean(long homeworkId) {
		try {

			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeWorkVoiceReplyDraftBean.class);
			}

			DeleteBuilder<HomeWorkVoiceReplyDraftBean, Integer> deleteBuilder = daoHWbean.deleteBuilder();
			// Removes every voice-reply draft whose homeworkId column matches, for example all
			// drafts of homework 7; other homework's drafts remain.
			deleteBuilder.where().eq("homeworkId", homeworkId);

			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取的语音
	 */
	public HomeWorkVoiceReplyDraftBean getHWVoiceReplyBean() {
		try {

			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeWorkVoiceReplyDraftBean.class);
			}
			List<HomeWorkVoiceReplyDraftBean> list = daoHWbean.queryForAll();
			// The query has no order, so "first" is whatever row the database returns first; an
			// empty table returns null.
			if (list.size() > 0) {
				HomeWorkVoiceReplyDraftBean bean = list.get(0);
				return bean;
			} else {
				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 存放语音
	 * 
	 * @param hwDraft
	 */
	public void insertHWBeanVoiceReply(HomeWorkVoiceReplyDraftBean hwDraft) {
		if (hwDraft == null) {
			return;
		}

		try {
			if (daoHWbean == null) {
				daoHWbean = dbHelper.getClassDao(HomeWorkVoiceReplyDraftBean.class);
			}

			// createOrUpdate inserts the draft, or updates the row that already has its id.
			daoHWbean.createOrUpdate(hwDraft);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
