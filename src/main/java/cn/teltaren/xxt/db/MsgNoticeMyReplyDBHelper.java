/*
 * Stores the reply rows (NotifyMyHuiFuBean) that belong to notification entries, each tagged with
 * a foreignId string that links it to its entry. MsgNoticeDBHelper calls deleteReply and then
 * createReply to replace an entry's replies, and calls queryReply to attach them when it reads.
 * getInstance sets the shared static helper and DAO for the current role and must run before the
 * other methods. Errors are printed and mapped to 0 or null.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class MsgNoticeMyReplyDBHelper {

    private static Context mContext;
    private static DatabaseHelper dbHelper;
    private static Dao<NotifyMyHuiFuBean, Integer> daoReply;
    private static MsgNoticeMyReplyDBHelper replyDB;


    private MsgNoticeMyReplyDBHelper() {

    }

    /**
     * Builds a new instance on every call and rebinds the static helper and DAO, using
     * BaseApplication's context and current role. A failure in getClassDao reaches the caller as
     * SQLException.
     */
    public static MsgNoticeMyReplyDBHelper getInstance(Context context) throws SQLException {
        mContext = BaseApplication.getAppContext();
        replyDB = new MsgNoticeMyReplyDBHelper();
        Role role = BaseApplication.getRole();
        dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
        daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
        return replyDB;
    }

    /**
     * Uses a plain create, not createOrUpdate, which is why callers first clear the foreignId's
     * rows so that replies are not repeated. Returns the row count from create, or 0 on error.
     */
    public long createReply(NotifyMyHuiFuBean bean) {
        long i = 0;
        try {
            if (daoReply == null) {
                daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
            }
            i = daoReply.create(bean);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * Removes every reply whose foreignId equals the key. A key with no match deletes nothing and
     * is not an error.
     */
    public void deleteReply(String forei) {
        try {
            if (daoReply == null) {
                daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
            }
            DeleteBuilder deleteBuilder = daoReply.deleteBuilder();
            Where where = deleteBuilder.where();
            where.eq("foreignId", forei);
            deleteBuilder.delete();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Does the same plain create as createReply and returns its count, or 0 on error.
     */
    public long insertReply(NotifyMyHuiFuBean bean) {
        long i = 0;
        try {
            if (daoReply == null) {
                daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
            }
            i = daoReply.create(bean);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * Exact match on foreignId. Returns the matching rows, or null on error.
     */
    public List<NotifyMyHuiFuBean> queryReply(String forei) {
        try {
            if (daoReply == null) {
                daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
            }
            HashMap<String, Object> maps = new HashMap<String, Object>();
            maps.put("foreignId", forei);
            return daoReply.queryForFieldValuesArgs(maps);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Replaces the whole reply set for the bean's foreignId with this single bean. It deletes all
     * rows with that key, logs the deleted count and the re-queried rows for the key, then creates
     * the bean and logs the count from create. The returned value is always 0.
     */
    public long updateReply(NotifyMyHuiFuBean bean) {
        long i = 0;
        try {

            if (daoReply == null) {
                daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
            }
            DeleteBuilder<NotifyMyHuiFuBean, Integer> deleteBuilder = daoReply.deleteBuilder();
            Where<NotifyMyHuiFuBean, Integer> deleteBuilderWhere = deleteBuilder.where();
            deleteBuilderWhere.eq("foreignId", String.valueOf(bean.getForeignId()));
            int delete = deleteBuilder.delete();
            QueryBuilder<NotifyMyHuiFuBean, Integer> queryBuilder = daoReply.queryBuilder();
            Where<NotifyMyHuiFuBean, Integer> queryBuilderWhere = queryBuilder.where();
            queryBuilderWhere.eq("foreignId", String.valueOf(bean.getForeignId()));
            LogUtil.showLog("MsgNoticeMyReplyDBHelper", delete + "  " + queryBuilder.query());
            LogUtil.showLog("MsgNoticeMyReplyDBHelper", daoReply.create(bean) + "");
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return i;
    }

    /**
     * Has no where clause, so it deletes every reply row of every entry;
     * MsgNoticeDBHelper.delAllData() calls it to clear the reply table.
     */
    public void deleteReply() {
        try {
            if (daoReply == null) {
                daoReply = dbHelper.getClassDao(NotifyMyHuiFuBean.class);
            }
            DeleteBuilder<NotifyMyHuiFuBean, Integer> mDelBuilder =
                    daoReply.deleteBuilder();
            mDelBuilder.delete();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


}
