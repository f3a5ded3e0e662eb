/*
 * Stores and queries chat message rows (IMMessageEntity) in the per-account database opened by the
 * parent class, through one lazily created shared manager. Save paths first look up existing rows
 * by muuid and by localMid, so the same message is not written twice, and they set status to 0
 * before writing. Most methods catch DbException, print it and report failure by returning false
 * or null. The raw SQL methods instead let the exception through after rolling back their
 * transaction. Every public method is synchronized on the manager, so a check followed by a save
 * cannot interleave with another call on it.
 */
package cn.torsalio.im.db;

import android.content.Context;
import android.text.TextUtils;

import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.utils.IMLogUtils;

import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IMDAOManager extends IMDAOHelper {
    private final static String TAG = "IMDAOManager";
    /**
     * Kept apart from the parent's instance field, so the manager singleton and a helper singleton
     * can coexist with separate handles.
     */
    private static IMDAOManager instance;

    private IMDAOManager(Context context) {
        super(context);
    }

    /**
     * Hides the parent's static getInstance, so calls through this class get the manager rather
     * than a plain helper.
     */
    public static IMDAOManager getInstance(Context context) {
        return getManagerInstance(context);
    }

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
     * Closes the handle and drops the singleton; the next getManagerInstance builds a new one and
     * reads the account id again.
     */
    public synchronized void reset() {
        if (instance != null) {
            instance.close();
            instance = null;
        }
    }

    /**
     * Despite the general name, only statements starting with uppercase "INSERT" run; all others
     * are silently skipped.
     */
    public synchronized void execNonQuery(Context context, List<String> sqls) throws DbException {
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
     * Runs exactly one statement with no filtering; an exception rolls it back and propagates to
     * the caller.
     */
    public synchronized void execNonQuery(Context context, String sql) throws DbException {
        mDBUtils.getDatabase().beginTransaction();
        try {
            mDBUtils.execNonQuery(sql);
            mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            mDBUtils.getDatabase().endTransaction();
        }
    }


    public synchronized boolean checkMessageByLocalMid(String localMid) {
        IMMessageEntity entity = selectMessageByLocalMid(localMid);
        return entity != null;
    }

    public synchronized boolean checkMessageByMuuid(String muuid) {
        IMMessageEntity entity = selectMessageByMuuid(muuid);
        return entity != null;
    }

    /**
     * Deletes every message row inside a transaction; if deleteAll fails, the error is printed and
     * nothing is committed.
     */
    public synchronized void clearLocalData() {
        mDBUtils.getDatabase().beginTransaction();
        try {
            mDBUtils.deleteAll(IMMessageEntity.class);
            mDBUtils.getDatabase().setTransactionSuccessful();
        } catch (DbException e) {
            e.printStackTrace();
        } finally {
            mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * Returns null for null or empty input, otherwise the entities that were new and were saved.
     */
    public synchronized List<IMMessageEntity> clearRepeatMessagesAndSaveDb(Context context, List<IMMessageEntity> messages) {
        if (messages == null || messages.size() < 1) return null;
        IMLogUtils.d(TAG, "去重前 msg size:" + messages.size());
        List<IMMessageEntity> messgaesCleared = new ArrayList<>();
        for (IMMessageEntity entity : messages) {
            String muuid = entity.getMuuid() == null ? "" : entity.getMuuid();
            // Both ids must be non-empty and unseen. Each accepted entity is saved before the next
            // is checked, so duplicates within one batch are caught too. Example: A(muuid m1,
            // localMid l1) is saved, then B(m1, l2) is rejected because m1 now exists.
            if (!TextUtils.isEmpty(muuid) && !checkMessageByMuuid(muuid) && !TextUtils.isEmpty(entity.getLocalMid()) && !checkMessageByLocalMid(entity.getLocalMid())) {
                entity.setStatus(0);
                messgaesCleared.add(entity);
                try {
                    mDBUtils.save(entity);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
        // Empties the caller's list, so after the call the caller can only use the returned list.
        messages.clear();
        IMLogUtils.d(TAG, "去重后 msg size:" + messgaesCleared.size());
        return messgaesCleared;
    }

    public synchronized boolean deleteMessage() {
        try {
            mDBUtils.delete(IMMessageEntity.class);
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized boolean deleteMessageByLocalMid(String localMid) {
        try {
            // Returns true whenever the delete did not throw, even if no row matched.
            mDBUtils.delete(IMMessageEntity.class, WhereBuilder.b("m_localMid", "=", localMid));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized boolean deleteMessageByMuuid(String muuid) {
        try {
            mDBUtils.delete(IMMessageEntity.class, WhereBuilder.b("m_muuid", "=", muuid));
            return true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Saves each entity with no duplicate check; a failing save is printed and skipped, and the
     * method still returns true.
     */
    public synchronized boolean saveMessage(Context context, List<IMMessageEntity> messages) {
        if (messages == null || messages.size() < 1) return false;
        for (IMMessageEntity entity : messages) {

            try {
                mDBUtils.save(entity);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    public synchronized boolean saveMessage(Context context, IMMessageEntity entity) {
        if (entity == null) return false;
        String muuid = entity.getMuuid() == null ? "" : entity.getMuuid();
        String localMid = entity.getLocalMid() == null ? "" : entity.getLocalMid();
        // An empty muuid or localMid skips its check, so an entity with both ids empty is always
        // written.
        if (!TextUtils.isEmpty(muuid) && checkMessageByMuuid(muuid)) {
            IMLogUtils.d(TAG, "检测到已经有相同的muuid 的消息");
            return false;
        }
        if (!TextUtils.isEmpty(localMid) && checkMessageByLocalMid(localMid)) {
            IMLogUtils.d(TAG, "检测到已经有相同的localMid 的消息");
            return false;
        }
        boolean isOk = false;
        entity.setStatus(0);
        try {
            mDBUtils.save(entity);
            isOk = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isOk;
    }

    public synchronized IMMessageEntity selectLastMessageByTopic(String topic) {
        try {
            // In xUtils, orderBy(column, true) sorts descending, so findFirst yields the row with
            // the highest m_seq for the topic.
            IMMessageEntity entity = mDBUtils.findFirst(Selector.from(IMMessageEntity.class)
                    .where("m_topic", "=", topic)
                    .orderBy("m_seq", true));
            return entity != null ? entity : null;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized List<IMMessageEntity> selectMessage(long time) {
        List<IMMessageEntity> entities = new ArrayList<IMMessageEntity>();
        try {
            // With a positive time, it returns every newer row sorted oldest first. Otherwise it
            // takes the 500 newest rows (descending) and reverses them. Example: time 0 with 800
            // rows gives rows 301 to 800 in ascending order.
            if (time > 0) {
                entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where("m_createTime", ">", time).orderBy("m_createTime", false));
            } else {
                entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).limit(500).where("m_createTime", ">", time).orderBy("m_createTime", true));
                if (entities != null) {
                    Collections.reverse(entities);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }


        return entities;
    }

    public synchronized List<IMMessageEntity> selectMessage(long time, int limit) {
        List<IMMessageEntity> entities = new ArrayList<IMMessageEntity>();
        try {
            // Ascending by creation time with a limit, so this returns the oldest rows after time
            // rather than the newest.
            entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class)
                    .where("m_createTime", ">",
                            time).orderBy("m_createTime", false).limit(limit));
        } catch (DbException e) {
            e.printStackTrace();
        }

        return entities;
    }

    public synchronized IMMessageEntity selectMessageByLocalMid(String localMid) {
        try {
            List<IMMessageEntity> entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where("m_localMid", "=", localMid).orderBy(
                    "m_createTime", true));
            // Descending order makes the newest row win when several share a localMid.
            if (entities != null && entities.size() > 0) {
                IMMessageEntity entity = entities.get(0);
                return entity;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized IMMessageEntity selectMessageByMuuid(String muuid) {
        try {
            List<IMMessageEntity> entities = mDBUtils.findAll(Selector.from(IMMessageEntity.class).where("m_muuid", "=", muuid).orderBy(
                    "m_createTime", true));
            // Returns the newest row when several share the muuid.
            if (entities != null && entities.size() > 0) {
                IMMessageEntity entity = entities.get(0);
                IMLogUtils.d(TAG, "selectMessageByMuuid：entities.get(0)：" + entities.get(0));
                return entity;
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized boolean updateMessageByLocalMid(String localMid, int status) {
        boolean isOk = false;
        try {
            IMMessageEntity entity = selectMessageByLocalMid(localMid);
            if (entity != null) {
                entity.setStatus(status);
                mDBUtils.update(entity);
            }
            // Set even when no row matched, so true means only that no DbException occurred.
            isOk = true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return isOk;
    }

    public synchronized boolean updateMessageByMuuid(String muuid, int status) {
        boolean isOk = false;
        try {
            IMMessageEntity entity = selectMessageByMuuid(muuid);
            if (entity != null) {
                entity.setStatus(status);
                mDBUtils.update(entity);
            }
            // Like the localMid variant, a missing row still yields true.
            isOk = true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return isOk;
    }

    /**
     * Requires a non-empty muuid and forces status to 0 before writing.
     */
    public synchronized boolean updateMessageOne(Context context, IMMessageEntity entity) {
        if (entity == null) return false;
        if (TextUtils.isEmpty(entity.getMuuid())) {
            IMLogUtils.e(TAG, "消息更新出错，muuid is null");
            return false;
        }
        entity.setStatus(0);
        boolean isOk = false;
        try {
            // When there is neither a topic nor a positive seq, only m_createTime and m_muuid of
            // the rows matching localMid are rewritten. Otherwise the whole entity goes through
            // save.
            if (TextUtils.isEmpty(entity.getTopic()) && entity.getSeq() < 1) {// 无topic且无seq时只按localMid更新创建时间和muuid
                mDBUtils.update(entity, WhereBuilder.b("m_localMid", "=", entity.getLocalMid()), "m_createTime",
                        "m_muuid");
            } else {//正常情况
                mDBUtils.save(entity);
            }
            isOk = true;
        } catch (DbException e) {
            e.printStackTrace();
        }

        return isOk;
    }
}
