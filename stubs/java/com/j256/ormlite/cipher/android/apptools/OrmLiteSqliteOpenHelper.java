/*
 * Stand-in for ORMLite's SQLCipher helper (ormlite-sqlcipher, com.j256.ormlite.cipher, not served
 * by the registry): an open helper on SQLCipher's SQLiteOpenHelper (here the stand-in in
 * net.sqlcipher.database) whose ORMLite connection source is ormlite-android's
 * AndroidConnectionSource over the same database.
 */
package com.j256.ormlite.cipher.android.apptools;

import android.content.Context;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.android.AndroidDatabaseConnection;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.support.DatabaseConnection;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

import java.sql.SQLException;

public abstract class OrmLiteSqliteOpenHelper extends SQLiteOpenHelper {

    private final ConnectionSource connectionSource;

    public OrmLiteSqliteOpenHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory,
            int databaseVersion) {
        super(context, databaseName, factory, databaseVersion);
        // connections come from this helper's own database (below), not from an android helper
        connectionSource = new AndroidConnectionSource((android.database.sqlite.SQLiteOpenHelper) null) {
            @Override
            public DatabaseConnection getReadWriteConnection() throws SQLException {
                DatabaseConnection special = getSpecialConnection();
                if (special != null) {
                    return special;
                }
                return new AndroidDatabaseConnection(getWritableDatabase("").getAndroidDatabase(), true);
            }

            @Override
            public DatabaseConnection getReadOnlyConnection() throws SQLException {
                return getReadWriteConnection();
            }
        };
    }

    public abstract void onCreate(SQLiteDatabase database, ConnectionSource connectionSource);

    public abstract void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
            int newVersion);

    public ConnectionSource getConnectionSource() {
        return connectionSource;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        runWith(db, -1, -1);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        runWith(db, oldVersion, newVersion);
    }

    /** Runs onCreate (oldVersion -1) or onUpgrade with ORMLite using the database being opened. */
    private void runWith(SQLiteDatabase db, int oldVersion, int newVersion) {
        DatabaseConnection conn = new AndroidDatabaseConnection(db.getAndroidDatabase(), true);
        boolean saved = false;
        try {
            saved = connectionSource.saveSpecialConnection(conn);
            if (oldVersion < 0) {
                onCreate(db, connectionSource);
            } else {
                onUpgrade(db, connectionSource, oldVersion, newVersion);
            }
        } catch (SQLException e) {
            throw new IllegalStateException("could not open the database", e);
        } finally {
            if (saved) {
                connectionSource.clearSpecialConnection(conn);
            }
        }
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz) throws SQLException {
        return DaoManager.createDao(connectionSource, clazz);
    }

    /**
     * Unlike ORMLite's own helper, which also closes its connection source here, this stub leaves
     * the connection source open and instead clears DaoManager's DAO cache, so getDao builds new
     * DAOs after a close.
     */
    @Override
    public synchronized void close() {
        super.close();
        DaoManager.clearCache();
    }
}
