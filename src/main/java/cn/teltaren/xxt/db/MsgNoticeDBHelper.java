/*
 * Stores notification list entries (NotifyListBean) through an ORMLite DAO and keeps each entry's
 * reply rows in step through MsgNoticeMyReplyDBHelper. Replies are tied to their entry by a key
 * made from msgId and dt, which the insert, query and delete paths all build the same way.
 * getInstance must run first because it sets the shared static context, database helper and DAO
 * from the current role. Entries are grouped either by teacherId or by msgNotifyType, and most
 * reads, inserts and bulk deletes come in one variant for each grouping. Errors are printed and
 * turned into 0, false or null rather than thrown.
 */
package cn.teltaren.xxt.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import cn.teltaren.ssp.db.util.DatabaseHelper;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.CampusNews;
import cn.teltaren.xxt.bean.NotifyListBean;
import cn.teltaren.xxt.bean.NotifyMyHuiFuBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.ui.BaseApplication;

import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MsgNoticeDBHelper {

    private static Context mContext;
    private static DatabaseHelper dbHelper;
    /**
     * Static, so all instances share it; getInstance replaces it on each call, and most methods
     * reload it from dbHelper when it is null.
     */
    private static Dao<NotifyListBean, Integer> daoMsgNoticeListBean;
    private static MsgNoticeDBHelper db;

    private MsgNoticeDBHelper() {

    }

    /**
     * Builds a new instance on every call instead of caching one, and rebinds every static field
     * to the database of the role BaseApplication reports now, so calls made after it use that
     * role's database. A failure in getClassDao reaches the caller as SQLException.
     */
    public static MsgNoticeDBHelper getInstance() throws SQLException {
        db = new MsgNoticeDBHelper();
        mContext = BaseApplication.getAppContext();
        Role role = BaseApplication.getRole();
        dbHelper = DatabaseHelper.getHelper(mContext, role.getUserId(), role.getUserType());
        daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
        return db;
    }

    /**
     * Stamps each entry with teacherId and creates or updates it. If the entry carries replies,
     * the stored replies under its key are deleted and the new ones written, so the stored set is
     * replaced. The result is the changed-line count of the last entry only, not a total. A null
     * or empty list returns 0 without touching the database. Any exception prints and returns 0,
     * possibly after earlier entries were already written.
     */
    public long insertMsgNoticeListBean(List<NotifyListBean> mList, String teacherId) {
        long i = 0;
        if (null != mList && mList.size() != 0) {
            try {
                if (daoMsgNoticeListBean == null) {
                    daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
                }
                Dao.CreateOrUpdateStatus status = null;
                for (NotifyListBean bean : mList) {
                    bean.setTeacherId(teacherId);
                    status = daoMsgNoticeListBean.createOrUpdate(bean);
                    // foreisgnId is a String, so this joins the two values as text, e.g. msgId
                    // "12" and dt "0930" give "120930".
                    String foreisgnId = bean.getMsgId() + bean.getDt();
                    Collection<NotifyMyHuiFuBean> items = bean.getResponseItems();
                    // When the incoming bean has no replies, the stored replies for its key are
                    // left as they are, not cleared.
                    if (null != items && items.size() > 0) {
                        // The delete must come before the inserts, because createReply always adds
                        // rows and a repeated sync would otherwise duplicate replies.
                        MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply(foreisgnId);
                        for (NotifyMyHuiFuBean subBean : items) {
                            subBean.setForeignId(foreisgnId);
                            MsgNoticeMyReplyDBHelper.getInstance(mContext).createReply(subBean);
                        }
                    }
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
     * Loads the entries of the given type and, only for type 1, attaches their stored replies by
     * the msgId+dt key. Entries of other types keep whatever responseItems the DAO gave them.
     * Returns null on any error.
     */
    public List<NotifyListBean> queryMsgNoticeListBean(int msgNotifyType) {
        try {
            if (daoMsgNoticeListBean == null) {
                daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
            }
            List<NotifyListBean> mList = queryMsgNoticeBean(msgNotifyType);
            if (msgNotifyType == 1) {
                if (null != mList && mList.size() > 0) {
                    for (NotifyListBean bean : mList) {
                        List<NotifyMyHuiFuBean> items = MsgNoticeMyReplyDBHelper.getInstance(mContext).queryReply(bean.getMsgId() + bean.getDt());
                        bean.setResponseItems(items);
                    }
                }
            }
            return mList;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Exact match on the teacherId column. Unlike the public readers, it does not reload a null
     * DAO and relies on getInstance having set it.
     */
    public List<NotifyListBean> queryMsgNoticeBean(String userId) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("teacherId", userId);
            return daoMsgNoticeListBean.queryForFieldValuesArgs(map);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Works like the type-based reader, but attaches replies to every entry of the teacher,
     * whatever its type.
     */
    public List<NotifyListBean> queryMsgNoticeListBean(String userId) {
        try {
            if (daoMsgNoticeListBean == null) {
                daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
            }
            List<NotifyListBean> mList = queryMsgNoticeBean(userId);
            if (null != mList && mList.size() > 0) {
                for (NotifyListBean bean : mList) {
                    List<NotifyMyHuiFuBean> mlist = MsgNoticeMyReplyDBHelper.getInstance(mContext).queryReply(bean.getMsgId() + bean.getDt());
                    bean.setResponseItems(mlist);
                }
            }
            return mList;
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Sets isRead to 1 on every row whose msgId matches, across all types and teachers. A failure
     * is only printed.
     */
    public void updateUnRead(String msgId) {
        try {
            if (daoMsgNoticeListBean == null) {
                daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
            }
            UpdateBuilder<NotifyListBean, Integer> mUpdateBuilder = daoMsgNoticeListBean.updateBuilder();
            mUpdateBuilder.updateColumnValue("isRead", 1);
            mUpdateBuilder.where().eq("msgId", String.valueOf(msgId));
            mUpdateBuilder.update();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes one entry by its id and returns true only when exactly one row was deleted. A null
     * bean returns false.
     */
    private boolean deleteMsgNotifyBean(NotifyListBean mBean) {
        if (mBean == null) {
            return false;
        }
        mBean.getNotifylistbeanid();
        try {
            if (daoMsgNoticeListBean == null) {
                daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
            }


            // Replies are removed first, but only for type 1 entries or entries with an empty
            // teacherId. Other entries leave their reply rows in the reply table.
            if (mBean.getMsgNotifyType() == 1 || StringUtil.isEmpty(mBean.getTeacherId()))
                MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply(mBean.getMsgId() + mBean.getDt());
            int mDelete = daoMsgNoticeListBean.delete(mBean);
            return mDelete == 1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }


    /**
     * Deletes every entry of the type one at a time through deleteMsgNotifyBean, so that their
     * replies can go too. A failed single delete is printed inside that method, and the loop goes
     * on.
     */
    public void delAllData(int msgNotifyType) {
        try {
            List<NotifyListBean> mList = queryMsgNoticeBean(msgNotifyType);
            if (null != mList && mList.size() > 0) {
                for (NotifyListBean mBean : mList) {
                    deleteMsgNotifyBean(mBean);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the same one-by-one removal for the entries whose teacherId equals the argument.
     */
    public void delAllData(String role) {
        try {
            List<NotifyListBean> mLsit = queryMsgNoticeBean(role);
            if (null != mLsit && mLsit.size() > 0) {
                for (NotifyListBean mBean : mLsit) {
                    deleteMsgNotifyBean(mBean);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Deletes only the first entry that matches both type and msgId, and does not touch its reply
     * rows. Returns true only if exactly one row was removed, and false when nothing matches or
     * anything fails.
     */
    public boolean deleteMsgNotifyBean(int msgNotifyType, String msgId) {
        List<NotifyListBean> bean = null;
        try {
            bean = queryMsgNoticeBean(msgNotifyType, msgId);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
        if (null != bean && bean.size() > 0) {
            NotifyListBean mBean = bean.get(0);
            try {
                if (daoMsgNoticeListBean == null) {
                    daoMsgNoticeListBean = dbHelper.getClassDao(CampusNews.class);
                }
                int mDelete = 0;
                if (null != mBean) {
                    mDelete = daoMsgNoticeListBean.delete(mBean);
                }
                return mDelete == 1;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Exact match on msgNotifyType, relying on the DAO that getInstance or an earlier reload has
     * set.
     */
    public List<NotifyListBean> queryMsgNoticeBean(int msgNotifyType) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("msgNotifyType", msgNotifyType);
            return daoMsgNoticeListBean.queryForFieldValuesArgs(map);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * queryForFieldValuesArgs joins the two map entries with AND, so both fields must match.
     */
    public List<NotifyListBean> queryMsgNoticeBean(int msgNotifyType, String msgId) {
        try {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("msgNotifyType", msgNotifyType);
            map.put("msgId", msgId);
            return daoMsgNoticeListBean.queryForFieldValuesArgs(map);
        } catch (java.sql.SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Follows the same flow as the teacherId insert, but stamps msgNotifyType and rewrites replies
     * only for type 1; for other types the bean's reply collection is not stored. The result is
     * again only the changed-line count of the last entry.
     */
    public long insertMsgNoticeListBean(List<NotifyListBean> mList, int msgNotifyType) {
        long i = 0;
        if (null != mList && mList.size() != 0) {
            try {
                if (daoMsgNoticeListBean == null) {
                    daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
                }
                Dao.CreateOrUpdateStatus status = null;
                for (NotifyListBean bean : mList) {
                    bean.setMsgNotifyType(msgNotifyType);
                    status = daoMsgNoticeListBean.createOrUpdate(bean);
                    String foreisgnId = bean.getMsgId() + bean.getDt();
                    Collection<NotifyMyHuiFuBean> items = bean.getResponseItems();
                    if (msgNotifyType == 1) {
                        if (null != items && items.size() > 0) {
                            MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply(foreisgnId);
                            for (NotifyMyHuiFuBean subBean : items) {
                                subBean.setForeignId(foreisgnId);
                                MsgNoticeMyReplyDBHelper.getInstance(mContext).createReply(subBean);
                            }
                        }
                    }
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
     * Clears the whole entry table with a delete that has no condition, then deletes every reply
     * row, regardless of type or teacher. If the first delete throws, the replies are kept.
     */
    public void delAllData() {
        try {
            if (daoMsgNoticeListBean == null) {
                daoMsgNoticeListBean = dbHelper.getClassDao(NotifyListBean.class);
            }
            DeleteBuilder mDeleteBuilder = daoMsgNoticeListBean.deleteBuilder();
            mDeleteBuilder.delete();

            MsgNoticeMyReplyDBHelper.getInstance(mContext).deleteReply();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
