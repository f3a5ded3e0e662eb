/*
 * Opens a SQLite database through xUtils DbUtils, makes sure the message table exists, and puts
 * every database operation behind synchronized methods on one shared instance. The constructor
 * creates the handle, allows transactions and builds the table. close releases the handle and sets
 * it to null, after which createTable, dropDB and dropTable() skip their work. The two batch
 * methods run a filtered list of raw SQL statements inside one transaction, so the accepted
 * statements either commit together or are rolled back together.
 */
package cn.torsalio.im.db;

import android.content.Context;
import android.text.TextUtils;

import cn.torsalio.im.db.model.IMMessageEntity;
import cn.torsalio.im.preferences.IMAppPreferences;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class IMDAOHelper implements IMDAOConstants, DbUtils.DbUpgradeListener {

    /**
     * Lazily created shared helper; the first Context passed to getInstance decides which
     * account's database is opened.
     */
    private static IMDAOHelper instance;

    public DbUtils mDBUtils;

    protected IMDAOHelper(Context context) {
        // The file name ends with the account id read at this moment, so each account gets its own
        // database; schema version 1 with this object as upgrade listener.
        mDBUtils = DbUtils.create(context, "torsalio_im_sdk_" + IMAppPreferences.getInstance(context).getAccountId(), 1, this);
        mDBUtils.configAllowTransaction(true);
        // 开启debug会在控制台打印sql语句
        mDBUtils.configDebug(false);
        createTable();
    }

    /**
     * Double-checked locking: only the first call constructs, and later calls return that object
     * whatever Context they pass.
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

    /**
     * Leaves mDBUtils null, so the null-guarded methods below become no-ops until a new instance
     * is created.
     */
    public synchronized void close() {
        mDBUtils.close();
        mDBUtils = null;
    }

    public synchronized void createTable() {
        if (mDBUtils != null)
            try {
                mDBUtils.createTableIfNotExist(IMMessageEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
    }

    public synchronized void dropDB() {
        if (mDBUtils != null) {
            try {
                mDBUtils.dropDb();
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void dropTable() {
        if (mDBUtils != null) {
            try {
                mDBUtils.dropTable(IMMessageEntity.class);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only statements starting with uppercase "DELETE" run; empty, null and other statements are
     * skipped silently. An exception from a statement rolls the transaction back.
     */
    public synchronized void execNonQueryWithDelete(Context context, List<String> sqls) throws DbException {
        // The transaction is opened on the shared instance's handle, while the statements run on
        // this object's handle.
        getInstance(context).mDBUtils.getDatabase().beginTransaction();
        try {
            for (String sql : sqls) {
                // Only statements whose text starts with uppercase "DELETE" are executed; a
                // lowercase "delete ..." is skipped.
                if (!TextUtils.isEmpty(sql) && sql.startsWith("DELETE")) {
                    mDBUtils.execNonQuery(sql);
                }
            }
            // Reached only if no statement threw; without this mark, endTransaction rolls
            // everything back.
            getInstance(context).mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            getInstance(context).mDBUtils.getDatabase().endTransaction();
        }
    }

    /**
     * Same transaction pattern as the delete variant, but only statements starting with uppercase
     * "INSERT" run.
     */
    public synchronized void execNonQueryWithInsert(Context context, List<String> sqls) throws DbException {
        getInstance(context).mDBUtils.getDatabase().beginTransaction();
        try {
            for (String sql : sqls) {
                if (!TextUtils.isEmpty(sql) && sql.startsWith("INSERT")) {
                    mDBUtils.execNonQuery(sql);
                }
            }
            getInstance(context).mDBUtils.getDatabase().setTransactionSuccessful();
        } finally {
            getInstance(context).mDBUtils.getDatabase().endTransaction();
        }

    }

    @Override
    public synchronized void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
        try {
            db.execNonQuery("alter table im_message add column TEST_COLUMN_PROVINCENAME TEXT;");
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the table of any entity class without checking whether the handle has been closed.
     */
    public synchronized void dropTable(Class<?> entityType) {
        try {
            mDBUtils.dropTable(entityType);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
