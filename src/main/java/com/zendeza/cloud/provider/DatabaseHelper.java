/*
 * Runs SQLite work against a single file, data.db, in the database directory under
 * CloudUtils.getCloudDir(). A caller hands a DatabaseOperation to execute. execute takes the write
 * lock and calls openDatabase if no connection is open. It then wraps the operation in a
 * transaction if asked, and afterwards closes the connection, but only in the call that opened it.
 * openDatabase creates the directory, the file and the class_teacher and class_info tables as
 * needed. The column-name constants below name those tables' columns. A thread-local flag lets
 * nested execute calls on one thread run inside the outer call's transaction.
 */
package com.zendeza.cloud.provider;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zendeza.cloud.util.CloudUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Opens the database file fresh for every operation and closes it afterwards. A fair read/write
 * lock serializes access between threads.
 */
public class DatabaseHelper {

    /**
     * All threads share this connection. openDatabase sets it and the outermost execute closes it,
     * so between calls it usually holds a closed connection that the next execute replaces.
     */
    private SQLiteDatabase database;
    private Application application;
    private final Lock readLock;
    private final Lock writeLock;
    /**
     * Marks that this thread already has a transaction open, so a nested execute on the same
     * thread joins it rather than starting a new one.
     */
    private ThreadLocal<Boolean> inTransaction = new ThreadLocal<Boolean>();

    /**
     * The subdirectory of CloudUtils.getCloudDir() that execute passes to openDatabase, which
     * gives the file <cloud dir>/database/data.db.
     */
    public static final String DB_DIRECTORY = "database";
    public static final String DB_FILE_NAME = "data.db";

    public DatabaseHelper(Application application) {
        // Passing true makes the lock fair: waiting threads are granted it roughly in arrival
        // order, rather than letting a newcomer barge ahead.
        ReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);
        readLock = readWriteLock.readLock();
        writeLock = readWriteLock.writeLock();
        this.application = application;
    }

    /**
     * Errors thrown by the operation are printed and swallowed, and null is returned. Because
     * setTransactionSuccessful is then never called, the transaction rolls back.
     */
    public <T> T execute(boolean readOnly, boolean withTransaction, DatabaseOperation<T> operation) {
        // Every call shares one connection field, so reads take the write lock as well.
        if (readOnly) {
            writeLock.lock();
        } else {
            writeLock.lock();
        }

        // Only the outermost transactional call on a thread begins a transaction. If the flag is
        // already set, this call runs inside the open transaction and leaves begin and end to the
        // call that owns it.
        boolean transaction = false;
        if (withTransaction && null == inTransaction.get()) {
            transaction = true;
        }

        T result = null;
        boolean opened = false;
        try {
            // openDatabase takes the write lock as well, which is reentrant because every execute
            // holds the write lock.
            if (database == null || !database.isOpen()) {
                opened = true;
                openDatabase(CloudUtils.getCloudDir().getAbsolutePath() + "/" + DB_DIRECTORY, DB_FILE_NAME);
            }

            if (transaction) {
                database.beginTransaction();
                inTransaction.set(true);
            }

            // The operation receives the shared connection and must not close it. Its return value
            // becomes execute's result; if it throws, result stays null.
            result = operation.perform(database);

            if (transaction) {
                database.setTransactionSuccessful();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The flag is set only after beginTransaction succeeds, so endTransaction runs only
            // for a transaction that actually began. Clearing the flag lets the thread's next call
            // start a fresh transaction.
            if (transaction && Boolean.TRUE.equals(inTransaction.get())) {
                database.endTransaction();
                inTransaction.set(null);
            }

            // The database is closed only by the call that opened it, so a nested execute leaves
            // the connection that the outer operation is still using open.
            if (opened && database != null && database.isOpen()) {
                database.close();
            }
            if (readOnly) {
                writeLock.unlock();
            } else {
                writeLock.unlock();
            }
        }

        // Null here means either that the operation returned null or that it failed; the caller
        // cannot tell which.
        return result;
    }

    /**
     * Missing tables are created whenever the file is opened, whether or not this call creates it.
     */
    public void openDatabase(String dir, String dbFileName) throws Exception {
        writeLock.lock();
        try {
            // Empty arguments return quietly, without opening anything or throwing, and leave
            // database as it was.
            if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(dbFileName)) {
                return;
            }
            File dbDir = null;
            File db = null;
            // Handles a directory given with or without a trailing slash. For example, "a/" and
            // "a" both resolve to the file "a/data.db".
            if (dir.endsWith("/")) {
                dbDir = new File(dir.substring(0, dir.length() - 1));
                db = new File(dir + dbFileName);
            } else {
                dbDir = new File(dir);
                db = new File(dir + "/" + dbFileName);
            }

            if (!dbDir.exists()) {
                // Only the last path segment is created. If a parent directory is missing, this
                // fails and the later open throws.
                dbDir.mkdir();
            }

            // createNewFile makes an empty file, which openOrCreateDatabase then turns into a
            // SQLite database. If the file still does not exist afterwards, no connection is
            // opened here.
            if (!db.exists()) {
                try {
                    db.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (db.exists()) {
                    database = SQLiteDatabase.openOrCreateDatabase(db, null);
                    createTables(database, dbFileName);
                }
            } else {
                database = SQLiteDatabase.openOrCreateDatabase(db, null);
                createTables(database, dbFileName);
            }

            if (database == null) {
                throw new Exception("open or create database failed");
            }
        } catch (Exception e) {
            // Every failure is rethrown with the cause's message only, so the original stack trace
            // is lost.
            throw new Exception("open database failed because " + e.getMessage());
        } finally {
            writeLock.unlock();
        }
    }

    private void createTables(SQLiteDatabase db, String dbFileName) {
        // Creates the schema only for the default file name, so other file names get an empty
        // database.
        if (DB_FILE_NAME.equals(dbFileName)) {
            db.execSQL("CREATE TABLE IF NOT EXISTS class_teacher (uid TEXT,class_id TEXT,id TEXT,teacher_id TEXT,name TEXT,nick_name TEXT,subject TEXT,is_boss INTEGER,is_pass INTEGER)");
            db.execSQL("CREATE TABLE IF NOT EXISTS class_info (uid TEXT,class_id TEXT,class_name TEXT,class_number TEXT,boss_id TEXT,school_id TEXT,stage INTEGER,grade INTEGER,student_size INTEGER, is_read INTEGER )");
        }
    }

    /**
     * These are the class_teacher column names, matching createTables. USER_ID (uid) and CLASS_ID
     * (class_id) are columns of both tables.
     */
    public static final String CLASS_TEACHER_TABLE_NAME = "class_teacher";
    public static final String ID = "id";
    public static final String TEACHER_ID = "teacher_id";
    public static final String T_NAME = "name";
    public static final String NICK_NAME = "nick_name";
    public static final String SUBJECT = "subject";
    public static final String IS_BOSS = "is_boss";
    public static final String IS_PASS = "is_pass";

    public static final String CLASS_INFO_TABLE_NAME = "class_info";
    public static final String CLASS_ID = "class_id";
    public static final String CLASS_NAME = "class_name";
    public static final String CLASS_NUMBER = "class_number";
    public static final String BOSS_ID = "boss_id";
    public static final String SCHOOL_ID = "school_id";
    public static final String CLASS_STAGE = "stage";
    public static final String CLASS_GRADE = "grade";
    public static final String STUDENTS_SIZE = "student_size";
    public static final String IS_READ = "is_read";

    public static final String USER_ID = "uid";

    /**
     * The work that execute runs on the open connection, under the write lock and, when requested,
     * inside a transaction.
     */
    public static interface DatabaseOperation<T> {

        public T perform(SQLiteDatabase database);
    }
}
