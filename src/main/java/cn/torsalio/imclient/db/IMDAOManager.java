/*
 * Adds message operations on top of the per-account database: saving with defaults filled in,
 * existence checks, time-ordered and paged reads, a latest-per-topic lookup, deletes and status
 * updates. Every path that takes an entity first normalizes it in place. A null muuid or localMid
 * becomes empty, a time below 1 becomes the current time, an empty localMid is replaced by a
 * generated one, and status becomes 0. Most methods print a DbException and return false, null or
 * an empty list; the raw SQL execNonQuery methods let it propagate.
 */
package cn.torsalio.imclient.db;

import android.content.Context;
import android.text.TextUtils;

import cn.torsalio.im.common.IMLocalMessageIds;
import cn.torsalio.im.common.IMPlatformType;
import cn.torsalio.imclient.db.model.IMMessageEntity;
import cn.torsalio.imclient.preferences.IMAppPreferences;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.List;

/**
 * 此类用来对数据库进行一般操作，新添功能追加在此类中
 */
public class IMDAOManager extends IMDAOHelper {

    /**
     * 使用单例模式
     */
    private volatile static IMDAOManager instance = null;

    /**
     * super(context) opens the database and also sets the helper's own instance field to this
     * object. After construction, both IMDAOHelper.getInstance and getManagerInstance return this
     * manager.
     */
    public IMDAOManager(Context context) {
        super(context);
        instance = this;
    }

    /**
     * Static methods are hidden, not overridden. This version answers only calls made through
     * IMDAOManager; IMDAOHelper.getInstance, including the calls inside the helper's batch
     * methods, still reads the helper's own field.
     */
    public static IMDAOHelper getInstance(Context context) {
        return getManagerInstance(context);
    }

    /**
     * Lazy double-checked creation. The database file name comes from the account id stored when
     * the first instance is built, and later calls do not read it again.
     */
    public static IMDAOManager getManagerInstance(Context context) {
        if (instance == null) {
            synchronized (IMDAOManager.class) {
                if (instance == null) {
                    instance = new IMDAOManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 清空所有表的所有数据
     */
    public void clearLocalData() {
        //开启事务
        mDBUtils.getDatabase().beginTransaction();
        // If deleteAll throws a DbException, setTransactionSuccessful is skipped. endTransaction
        // then rolls the deletion back, and the method returns normally with the rows still
        // present.
        try {
            //删除表中所有数据
            mDBUtils.deleteAll(IMMessageEntity.class);
            //设置事务标志为成功
            mDBUtils.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            //结束事务
            mDBUtils.getDatabase().endTransaction();
        }
    }


    /**
     * @param context
     * @param sql     单条执行sql语句
     * @throws DbException
     */
    public void execNonQuery(Context context, String sql) throws DbException {
        // Runs the statement without the INSERT filter that the list overload applies; a failure
        // rolls it back and propagates.
        mDBUtils.getDatabase().beginTransaction();
        try {
            mDBUtils.execNonQuery(sql);
            mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * @param context
     * @param sqls    在一个事务中执行多条sql语句，仅执行INSERT语句
     */
    public void execNonQuery(Context context, List<String> sqls) throws DbException {
        // The kept statements commit together or not at all. A failing INSERT propagates, and
        // endTransaction rolls back those already run. Empty entries and statements not starting
        // with upper-case "INSERT" are skipped silently.
        mDBUtils.getDatabase().beginTransaction();
        try {
            for (String sql : sqls) {
                if (!TextUtils.isEmpty(sql) && sql.startsWith("INSERT")) {
                    mDBUtils.execNonQuery(sql);
                }
            }
            mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * Builds a fresh id from the current account id and the Android platform type. Any exception
     * is printed and yields the empty string, which the save paths then store as the localMid.
     */
    private String getLocalMid(Context context) {
        String localMid = "";
        try {
            localMid = IMLocalMessageIds.generateLocalMessageId(IMAppPreferences.getInstance(context).getAccountId(), IMPlatformType.Android);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localMid;
    }

    /**
     * 检查某条信息是否存在
     *
     * @param localMid
     * @return
     */
    public boolean checkMessageByLocalMid(String localMid) {
        // selectMessageByLocalMid also returns null when its query throws, so a failed lookup
        // reads as absent.
        IMMessageEntity entitie = selectMessageByLocalMid(localMid);
        return entitie != null;
    }

    /**
     * 检查某条信息是否存在
     * @param muuid
     * @return
     */
    public boolean checkMessageByMuuid(String muuid){
        // Same rule keyed by muuid: a null, whether from no match or from a query error, means
        // absent.
        IMMessageEntity entitie = selectMessageByMuuid(muuid);
        return entitie != null;
    }

    /**
     * 修改本地数据库中的某条记录
     *
     * @param context
     * @param messageEntity
     * @return
     */
    public boolean updateMessageOne(Context context, IMMessageEntity messageEntity) {
        // Returns false only for a null entity or a DbException, and true otherwise, even when the
        // update matched no row.
        if (messageEntity == null) {
            return false;
        }

        //防止muuid等字段为空
        String setMuuid = messageEntity.getMuuid() == null ? "" : messageEntity.getMuuid();
        // Values below 1 count as unset. For example, a createTime of 0 or -5 becomes
        // System.currentTimeMillis(), while 1700 is kept; localTime follows the same rule.
        long setCreateTime = messageEntity.getCreateTime() < 1 ? System.currentTimeMillis() : messageEntity.getCreateTime();
        long setLocalTime = messageEntity.getLocalTime() < 1 ? System.currentTimeMillis() : messageEntity.getLocalTime();
        String setLocalMid = messageEntity.getLocalMid() == null ? "" : messageEntity.getLocalMid();
        //localMid为空时使用本地生成的messageId
        if (TextUtils.isEmpty(setLocalMid)) {
            setLocalMid = getLocalMid(context);
        }
        messageEntity.setMuuid(setMuuid);
        messageEntity.setCreateTime(setCreateTime);
        messageEntity.setLocalTime(setLocalTime);
        messageEntity.setLocalMid(setLocalMid);
        //状态统一置为0
        messageEntity.setStatus(0);

        boolean ret = false;
        try {

            //没有主题且没有seq时按localMid更新，否则直接保存
            if (TextUtils.isEmpty(messageEntity.getTopic()) && messageEntity.getSeq() < 1) {
                // Writes only the createTime and muuid columns of rows whose localMid matches, and
                // stores none of the entity's other fields. For example, an empty topic with seq 0
                // comes here, while an empty topic with seq 5, or any non-empty topic, goes to
                // save.
                mDBUtils.update(messageEntity, WhereBuilder.b(IMDAOConstants.IM_MESSAGE_LOCALMID, "=", messageEntity.getLocalMid()),
                        IMDAOConstants.IM_MESSAGE_CREATETIME, IMDAOConstants.IM_MESSAGE_MUUID);
            } else {
                // save is given the whole normalized entity and does not look for an existing row
                // with this localMid first.
                mDBUtils.save(messageEntity);
            }
            ret = true;

        } catch (DbException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    /**
     * 保存单条记录，localMid已存在时不保存
     *
     * @param context
     * @param messageEntity
     * @return
     */
    public boolean saveMessage(Context context, IMMessageEntity messageEntity) {
        // True only when the localMid was not already stored and save succeeded. An existing
        // localMid returns false without an error, so false alone does not separate a duplicate
        // from a failure.
        if (messageEntity == null) {
            return false;
        }

        //防止muuid等字段为空
        String setMuuid = messageEntity.getMuuid() == null ? "" : messageEntity.getMuuid();
        long setCreateTime = messageEntity.getCreateTime() < 1 ? System.currentTimeMillis() : messageEntity.getCreateTime();
        long setLocalTime = messageEntity.getLocalTime() < 1 ? System.currentTimeMillis() : messageEntity.getLocalTime();
        String setLocalMid = messageEntity.getLocalMid() == null ? "" : messageEntity.getLocalMid();
        if (TextUtils.isEmpty(setLocalMid)) {
            setLocalMid = getLocalMid(context);
        }
        messageEntity.setMuuid(setMuuid);
        messageEntity.setCreateTime(setCreateTime);
        messageEntity.setLocalTime(setLocalTime);
        messageEntity.setLocalMid(setLocalMid);
        //状态统一置为0
        messageEntity.setStatus(0);

        boolean ret = false;
        // The check uses the normalized localMid, so an entity that arrived with a null or empty
        // localMid is checked against the newly generated id.
        if (!checkMessageByLocalMid(messageEntity.getLocalMid())) {
            try {
                mDBUtils.save(messageEntity);
                ret = true;
            } catch (DbException e) {
                e.printStackTrace();
                ret = false;
            }
        }

        return ret;
    }

    /**
     * 保存多条记录，localMid已存在的记录不保存
     *
     * @param context
     * @param messageEntitys
     * @return
     */
    public boolean saveMessage(Context context, List<IMMessageEntity> messageEntitys) {
        // Returns false only for a null or empty list. Any non-empty list returns true, however
        // many entries were skipped as duplicates or failed to save.
        boolean ret = false;
        if (messageEntitys != null && messageEntitys.size() >= 1) {
            //防止muuid等字段为空
            for (IMMessageEntity messageEntity : messageEntitys) {
                String setMuuid = messageEntity.getMuuid() == null ? "" : messageEntity.getMuuid();
                long setCreateTime = messageEntity.getCreateTime() < 1 ? System.currentTimeMillis() : messageEntity.getCreateTime();
                long setLocalTime = messageEntity.getLocalTime() < 1 ? System.currentTimeMillis() : messageEntity.getLocalTime();
                String setLocalMid = messageEntity.getLocalMid() == null ? "" : messageEntity.getLocalMid();
                if (TextUtils.isEmpty(setLocalMid)) {
                    setLocalMid = getLocalMid(context);
                }
                messageEntity.setMuuid(setMuuid);
                messageEntity.setCreateTime(setCreateTime);
                messageEntity.setLocalTime(setLocalTime);
                messageEntity.setLocalMid(setLocalMid);
                //状态统一置为0
                messageEntity.setStatus(0);

                // Each save finishes before the next check, so a later entry with the same
                // localMid as an earlier one in the list is skipped once the earlier one is saved.
                if (!checkMessageByLocalMid(messageEntity.getLocalMid())) {
                    try {
                        mDBUtils.save(messageEntity);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            }
            ret = true;
        }

        return ret;
    }

    /**
     * 查询createTime大于给定值的记录，按createTime升序排列
     *
     * @param createTime
     * @return 返回根据createTiem排序后List列表
     */
    public List<IMMessageEntity> selectMessage(long createTime) {
        // The comparison is strict, and orderBy with false sorts ascending. For example, rows at
        // 100, 200 and 300 with createTime 200 return only 300. If findAll throws, the empty list
        // created first is returned.
        List<IMMessageEntity> entities = new ArrayList<IMMessageEntity>();
        try {
            entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where(IMDAOConstants.IM_MESSAGE_CREATETIME, ">", createTime).orderBy(IMDAOConstants.IM_MESSAGE_CREATETIME, false));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 查询createTime大于给定值的记录，按createTime升序排列，最多pageSize条
     *
     * @param createTime
     * @return 返回根据createTiem排序后List列表
     */
    public List<IMMessageEntity> selectMessage(long createTime, int pageSize) {
        List<IMMessageEntity> entities = new ArrayList<IMMessageEntity>();
        try {
            // limit caps the ascending result. For example, with rows at 100, 200 and 300,
            // createTime 0 and pageSize 2 return 100 and 200, and a next call with 200 returns
            // 300.
            entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where(IMDAOConstants.IM_MESSAGE_CREATETIME, ">", createTime).orderBy(IMDAOConstants.IM_MESSAGE_CREATETIME, false).limit(pageSize));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return entities;
    }

    /**
     * 查询某主题下seq最大的记录
     */
    public IMMessageEntity selectLastMessageByTopic(String strTopic) {
        try {
            // orderBy seq with true sorts descending, and findFirst takes the top row, so the
            // highest seq for the topic is returned. No match or a DbException gives null.
            IMMessageEntity entity = mDBUtils.findFirst(Selector.from(IMMessageEntity.class).where(IMDAOConstants.IM_MESSAGE_TOPIC, "=", strTopic).orderBy(IMDAOConstants.IM_MESSAGE_SEQ, true));
            if (entity != null) {
                return entity;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    //以下方法依次为查询数据库中的记录，记录按createTime降序排列

    /**
     * 查询数据库中的记录，按createTime降序排列
     *
     * @param localMid
     * @return 返回根据createTiem排序后的首条记录
     */
    public IMMessageEntity selectMessageByLocalMid(String localMid) {
        try {
            // Sorted descending by createTime, so when several rows share a localMid, the one with
            // the largest createTime is returned. No match or a DbException gives null.
            List<IMMessageEntity> entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where("m_localMid", "=", localMid).orderBy("m_createTime", true));
            if (entities != null && entities.size() > 0) {
                return entities.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 查询数据库中的记录，按createTime降序排列
     *
     * @param muuid
     * @return 返回根据createTiem排序后的首条记录
     */
    public IMMessageEntity selectMessageByMuuid(String muuid) {
        try {
            List<IMMessageEntity> entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where(IMDAOConstants.IM_MESSAGE_MUUID, "=", muuid).orderBy(IMDAOConstants.IM_MESSAGE_CREATETIME, true));
            if (entities != null && entities.size() > 0) {
                return entities.get(0);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 删除全部
     *
     * @return
     */
    public boolean deleteMessage() {
        boolean ret = false;
        try {
            mDBUtils.delete(IMMessageEntity.class);
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 删除数据库中的记录
     *
     * @param localMid
     * @return
     */
    public boolean deleteMessageByLocalMid(String localMid) {
        boolean ret = false;
        try {
            // Deletes every row with this localMid, not just the newest, and returns true even
            // when none matched.
            mDBUtils.delete(IMMessageEntity.class, WhereBuilder.b(IMDAOConstants.IM_MESSAGE_LOCALMID, "=", localMid));
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
            ret = false;
        }

        return ret;
    }

    public boolean deleteMessageByMuuid(String muuid) {
        boolean ret = false;
        try {
            // Same as above keyed by muuid: all matching rows are removed, and true does not mean
            // any existed.
            mDBUtils.delete(IMMessageEntity.class, WhereBuilder.b(IMDAOConstants.IM_MESSAGE_MUUID, "=", muuid));
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }


    /**
     * 更新指定记录的status
     *
     * @param localMid
     * @param status
     * @return
     */
    public boolean updateMessageByLocalMid(String localMid, int status) {
        boolean ret = false;
        try {
            // Only the row chosen by selectMessageByLocalMid, the one with the largest createTime,
            // gets the new status. True is returned even when no row exists, so it means no
            // DbException occurred, not that a row changed.
            IMMessageEntity entitie = selectMessageByLocalMid(localMid);
            if (entitie != null) {
                entitie.setStatus(status);
                mDBUtils.update(entitie);
            }
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * 更新指定记录的status
     *
     * @param muuid
     * @param status
     * @return
     */
    public boolean updateMessageByMuuid(String muuid, int status) {
        boolean ret = false;
        try {
            // Same as above keyed by muuid; a missing row still returns true.
            IMMessageEntity entitie = selectMessageByMuuid(muuid);
            if (entitie != null) {
                entitie.setStatus(status);
                mDBUtils.update(entitie);
            }
            ret = true;
        } catch (DbException e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }
}
