/*
 * Keeps message drafts in the current user's database, each found by its sendId column.
 * getInstance must be called first; each call makes a new object and resets the shared static
 * helper and DAO from the current role. The methods delete, read, change the content of, or
 * create-or-update a draft, printing failures instead of throwing them.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.MsgDraftBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

/**
 * 数据库操作
 */
public class MsgDraftDBHelper {
	
	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static MsgDraftDBHelper db;
	private static Dao<MsgDraftBean, Integer> daoMsgDraftBean;
	
	private MsgDraftDBHelper() {
	}
	
	/**
	 * 根据身份打开该用户的数据库(当前用户)
	 * 
	 * @return
	 * @throws SQLException
	 */
	public static MsgDraftDBHelper getInstance() throws SQLException {
		db = new MsgDraftDBHelper();
		mContext = BaseApplication.getAppContext();
		Role role = BaseApplication.getRole();
		dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
		// Static, so every instance uses the DAO of the role current at the latest getInstance
		// call.
		daoMsgDraftBean = dbHelper.getClassDao(MsgDraftBean.class);
		return db;
	}
	
	/**
	 * 删除短信草稿信息
	 * @param sendId
	 * @return
	 */
	public boolean deleteMsgDraftBean(String sendId){
		try {
			if (daoMsgDraftBean == null) {
				daoMsgDraftBean = dbHelper.getClassDao(MsgDraftBean.class);
			}
			DeleteBuilder<MsgDraftBean, Integer> db = daoMsgDraftBean.deleteBuilder();
			// Deletes every draft with this sendId.
			db.where().eq("sendId", sendId);
			int isSuc = db.delete();
			// True only when exactly one row was removed; if two drafts shared the sendId both are
			// gone but the result is false.
			if (isSuc == 1) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 查询短信草稿信息
	 * @param sendId
	 * @return
	 */
	public MsgDraftBean queryMsgDraftBean(String sendId){
		try {
			if (daoMsgDraftBean == null) {
				daoMsgDraftBean = dbHelper.getClassDao(MsgDraftBean.class);
			}
			QueryBuilder<MsgDraftBean, Integer> db = daoMsgDraftBean.queryBuilder();
			db.where().eq("sendId", sendId);
			List<MsgDraftBean> mMsgDraftBean = db.query();
			// Returns the first matching draft, or null when none matches or the query fails.
			if(mMsgDraftBean!=null && mMsgDraftBean.size()>0 && mMsgDraftBean.get(0)!=null){
				return mMsgDraftBean.get(0);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 更新短信草稿信息
	 * @param sendId
	 * @param content
	 */
	public void updateMsgDraftBeanContent(String sendId, String content) {
		try {
			if (daoMsgDraftBean == null) {
				daoMsgDraftBean = dbHelper.getClassDao(MsgDraftBean.class);
			}
			UpdateBuilder<MsgDraftBean, Integer> updateBuilder = daoMsgDraftBean.updateBuilder();
			// Only the content column changes.
			updateBuilder.updateColumnValue("content", content);
			updateBuilder.where().eq("sendId", sendId);
			// A sendId with no draft updates nothing, and the caller gets no sign of it.
			updateBuilder.update();
		} catch (SQLException e) {
			// Only SQLException is caught; other runtime errors reach the caller.
			e.printStackTrace();
		}
	}

	/**
	 * 插入短信草稿信息
	 * @param mMsgDraftBeanList
	 * @return
	 */
	public long insertMsgDraftData(MsgDraftBean mMsgDraftBeanList) {
		long numLinesChanged = 0;
		try {
			if (daoMsgDraftBean == null) {
				daoMsgDraftBean = dbHelper.getClassDao(MsgDraftBean.class);
			}
			// createOrUpdate looks the row up by the bean's id field, not by sendId: an existing
			// id updates that row, otherwise a new row is created.
			Dao.CreateOrUpdateStatus status=daoMsgDraftBean.createOrUpdate(mMsgDraftBeanList);
			// The rows created or updated, usually 1; stays 0 when an error was caught.
			numLinesChanged=status.getNumLinesChanged();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return numLinesChanged;
	}

}
