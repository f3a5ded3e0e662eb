/*
 * Wraps a single xUtils DbUtils handle for a per-account SQLite database that stores message
 * entities. The constructor opens the database at DATABASE_VERSION with this object as the upgrade
 * listener, enables transactions, creates the message table if it is missing, and records itself
 * as the shared instance. As a result, getInstance returns the helper that was constructed last.
 * The create and drop methods and the upgrade step print and swallow DbException; the two batch
 * methods let it propagate after rolling back.
 */
package cn.torsalio.imclient.db;

import android.content.Context;
import android.text.TextUtils;

import cn.torsalio.imclient.db.model.IMMessageEntity;
import cn.torsalio.imclient.preferences.IMAppPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

/**
 * 使用dbutils对数据库进行建立表，添加字段，表中字段名称更改均采用此类
 */
public class IMDAOHelper implements IMDAOConstants, DbUtils.DbUpgradeListener {

    /**
     * This is the handle every method here and in subclasses uses. createTable, dropTable() and
     * dropDB check it for null; dropTable(Class), close and the batch methods do not.
     */
    public DbUtils mDBUtils;

    /**
     * 使用单例模式（线程同步）
     */
    private volatile static IMDAOHelper instance = null;

    /**
     * The database name is the prefix plus the current account id, so each account gets its own
     * file, e.g. "torsalio_im_sdk_42".
     */
    public IMDAOHelper(Context context) {
        mDBUtils = DbUtils.create(context, DATABASE_NAME + IMAppPreferences.getInstance(context).getAccountId(), DATABASE_VERSION, this);
        mDBUtils.configAllowTransaction(true);
        // This runs on every construction; createTableIfNotExist does nothing when the table
        // already exists, and a failure is only printed.
        createTable();
        instance = this;
    }

    /**
     * Double-checked locking on the volatile field. The constructor also assigns instance, so a
     * helper created directly with new replaces the one returned here.
     */
    public static IMDAOHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (IMDAOHelper.class) {
                if (instance == null) {
                    instance = new IMDAOHelper(context);
                }
            }
        }
        return instance;
    }


    //以下三个方法依次进行建表，删除表，删除数据库等操作
    public void createTable() {
        if (mDBUtils != null) {
            try {
                mDBUtils.createTableIfNotExist(IMMessageEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void dropTable() {
        if (mDBUtils != null) {
            try {
                mDBUtils.dropTable(IMMessageEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public void dropDB() {
        if (mDBUtils != null) {
            try {
                mDBUtils.dropDb();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        try {
            //升级时为消息表添加字段
            db.execNonQuery("alter table im_message add column TEST_COLUMN_PROVINCENAME TEXT;");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the table of whatever entity class is passed in; a failure is printed, not thrown.
     */
    public void dropTable(Class<?> entityType) {
        try {
            mDBUtils.dropTable(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    /**
     * 插入数据
     *
     * @param context 上下文
     * @param sqls    sql语句
     * @throws DbException
     */
    public void execNonQueryWithInsert(Context context, List<String> sqls) throws DbException {
        getInstance(context).mDBUtils.getDatabase().beginTransaction();
        try {
            for (String sql : sqls) {
                // Only non-empty statements that begin with upper-case "INSERT" run. For example,
                // "insert into ..." or " INSERT ..." with a leading space is skipped without an
                // error.
                if (!TextUtils.isEmpty(sql) && sql.startsWith("INSERT")) {
                    // An exception here rolls back the transaction, which is still ended below.
                    mDBUtils.execNonQuery(sql);
                }
            }
            // An empty list still commits, as an empty transaction.
            getInstance(context).mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            getInstance(context).mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * Follows the same transaction pattern as the insert batch, but keeps only statements starting
     * with upper-case "DELETE". A failure propagates and rolls back every delete in the list.
     */
    public void execNonQueryWithDelete(Context context, List<String> sqls) throws DbException {
        getInstance(context).mDBUtils.getDatabase().beginTransaction();
        try {
            for (String sql : sqls) {
                if (!TextUtils.isEmpty(sql) && sql.startsWith("DELETE")) {
                    mDBUtils.execNonQuery(sql);
                }
            }
            getInstance(context).mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            getInstance(context).mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * After closing, the static instance field still refers to this helper.
     */
    public void close() {
        mDBUtils.close();
    }

}
