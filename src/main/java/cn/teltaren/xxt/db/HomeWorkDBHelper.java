/*
 * Stores homework entries in the per-user ORMLite database. getInstance must run first, since it
 * binds the static DatabaseHelper and DAO that every method uses. Inserts go through
 * createOrUpdate, so an entry with an existing id replaces the stored one instead of adding a row.
 * Reads return all rows; deletes match on the id column; failures are printed and swallowed.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.HomeworkListBeanTwo;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class HomeWorkDBHelper {
	private static HomeWorkDBHelper db = null;
	private static Context mContext;
	private static DatabaseHelper dbHelper;
	private static Dao<HomeworkListBeanTwo, Integer> daoHomeWorkbean= null;
	
	/**
	 * The context argument is ignored; the current Role's user id and type choose the database.
	 */
	public static  HomeWorkDBHelper getInstance(Context context) throws SQLException {
		db = new HomeWorkDBHelper();
		mContext = BaseApplication.getAppContext();
		Role userInfoBean = BaseApplication.getRole();
		dbHelper =DatabaseHelper.getHelper(mContext, userInfoBean.getUserId(), userInfoBean.getUserType());
		daoHomeWorkbean=dbHelper.getClassDao(HomeworkListBeanTwo.class);
		return db;
	}

	private HomeWorkDBHelper () {
	}
	/**
	 * 添加任务数据
	 * @param bean
	 */
	public void insertHomeWorkBean(List<HomeworkListBeanTwo> bean){
		// Null or empty input returns without touching the database.
		if(bean == null||bean.size() == 0){
			return;
		}
		try {
			if (daoHomeWorkbean == null) {
				daoHomeWorkbean = dbHelper.getClassDao(HomeworkListBeanTwo.class);
			}
			// Each item is saved on its own with no transaction; because the catch sits outside
			// the loop, a failure keeps the earlier items and skips the rest.
			for(HomeworkListBeanTwo mHomeworkListBean2 : bean){
				daoHomeWorkbean.createOrUpdate(mHomeworkListBean2);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询所有的任务数据
	 */
    public List<HomeworkListBeanTwo> selectHomeWorkBean(){
    	List<HomeworkListBeanTwo> list = null ;
    	try {
			if (daoHomeWorkbean == null) {
				daoHomeWorkbean = dbHelper.getClassDao(HomeworkListBeanTwo.class);
			}
			// list stays null if the query throws, so callers must check for null as well as for
			// empty.
			list = daoHomeWorkbean.queryForAll();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list ;
    }
    
	/**
	 * 删除任务
	 */
    public void DeleteHomeWorkBean(String id){
    	DeleteBuilder<HomeworkListBeanTwo, Integer> deleteBuilder = null;
    	try {
			if (daoHomeWorkbean == null) {
				daoHomeWorkbean = dbHelper.getClassDao(HomeworkListBeanTwo.class);
			}
			deleteBuilder = daoHomeWorkbean.deleteBuilder();
			// Deletes only rows whose id equals the given string; when nothing matches, nothing is
			// removed.
			deleteBuilder.where().eq("id", id);
			deleteBuilder.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
