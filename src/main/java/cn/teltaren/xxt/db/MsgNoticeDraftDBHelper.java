/*
 * Saves, lists and deletes notification drafts (NotifyDraftBean) through a static ORMLite DAO in
 * the current role's database. getInstance must be called first to set the shared helper and DAO.
 * After that, each method reloads the DAO if it is null and prints errors instead of throwing
 * them.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.Where;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.xxt.bean.NotifyDraftBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.List;

public class MsgNoticeDraftDBHelper {

    private static Context mContext;
    private static DatabaseHelper dbHelper;
    private static Dao<NotifyDraftBean, Integer> daoMsgNoticeDraftBean;
    private static MsgNoticeDraftDBHelper db;

    private MsgNoticeDraftDBHelper() {

    }

    /**
     * Creates a new instance on each call and rebinds the static helper and DAO to the role
     * BaseApplication reports now.
     */
    public static MsgNoticeDraftDBHelper getInstance() throws SQLException {
        db = new MsgNoticeDraftDBHelper();
        mContext = BaseApplication.getAppContext();
        Role role = BaseApplication.getRole();
        dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
        daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
        return db;
    }

    /**
     * Creates or updates each draft in list order. The result is the changed-line count of the
     * last draft alone. A null or empty list gives 0, and so does any failure, even if earlier
     * drafts were saved.
     */
    public long insertMsgNoticeDraftListBean(List<NotifyDraftBean> mList) {
        long i = 0;
        if (null != mList && mList.size() != 0) {
            try {
                if (daoMsgNoticeDraftBean == null) {
                    daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
                }

                Dao.CreateOrUpdateStatus status = null;
                for (NotifyDraftBean bean : mList) {
                    status = daoMsgNoticeDraftBean.createOrUpdate(bean);
                }
                return status.getNumLinesChanged();
            } catch (Exception ex) {
                ex.printStackTrace();
                return 0;
            }
        }
        return i;
    }

    /**
     * Returns every draft with no filter or ordering, or null on error.
     */
    public List<NotifyDraftBean> queryMsgNoticeDraftList() {
        try {
            if (daoMsgNoticeDraftBean == null) {
                daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
            }

            return daoMsgNoticeDraftBean.queryForAll();
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * The int argument is matched against the id column. Returns true only when exactly one row
     * was deleted, so an id that does not exist gives false.
     */
    public boolean deleteMsgNotifyDraftBean(int bean) {
        try {
            if (daoMsgNoticeDraftBean == null) {
                daoMsgNoticeDraftBean = dbHelper.getClassDao(NotifyDraftBean.class);
            }
            DeleteBuilder<NotifyDraftBean, Integer> mBuilder =
                    daoMsgNoticeDraftBean.deleteBuilder();
            Where<NotifyDraftBean, Integer> where = mBuilder.where();
            where.eq("id", bean);
            int delete = mBuilder.delete();
            return delete == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }
}
