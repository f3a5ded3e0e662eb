/*
 * Persists a user's classes and their teachers into two SQLite tables and reads them back, running
 * every database step on a background thread pool. A single shared instance, made by getInstance,
 * owns the listener set, the executor and a static DatabaseHelper that all three data methods hand
 * their work to. Saving replaces rows keyed by user id and class id by deleting and then
 * inserting, while saveClasses also carries over a per-class read flag from the stored row.
 * loadClasses rebuilds Clazz objects with their teacher lists and then hands the result to every
 * registered ClassListener on the worker thread.
 */
package com.zendeza.cloud.provider;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zendeza.cloud.model.Clazz;
import com.zendeza.cloud.model.Teacher;
import com.zendeza.cloud.model.User;
import com.zendeza.cloud.ui.input.ClassListener;
import com.zendeza.common.util.ListUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Obtain it only through getInstance; the constructor is private and the database helper is
 * created only there.
 */
public class ClassDataManager {

    private Application application;
    /**
     * Copy-on-write set: duplicate listeners are stored once, and the notification loop in
     * loadClasses iterates a snapshot, so adding or removing listeners from another thread during
     * a callback does not throw ConcurrentModificationException.
     */
    private Set<ClassListener> listeners = new CopyOnWriteArraySet<ClassListener>();
    /**
     * Cached pool: each save or load call becomes its own task, possibly on a new thread, so
     * several calls can run at once and the executor itself imposes no order between them.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private static ClassDataManager instance;
    /**
     * Static and created together with the instance; every task below reaches the database through
     * it, so it is only usable after the first getInstance call.
     */
    private static DatabaseHelper database;

    public void removeListener(ClassListener listener) {
        listeners.remove(listener);
    }

    /**
     * The Application given on the first call is the one kept; later calls return the existing
     * instance and ignore their argument. Synchronization keeps two concurrent first calls from
     * creating two instances and two helpers.
     */
    public static synchronized ClassDataManager getInstance(Application application) {
        if (instance == null) {
            instance = new ClassDataManager(application);
            database = new DatabaseHelper(application);
        }

        return instance;
    }

    private ClassDataManager(Application application) {
        this.application = application;
    }

    /**
     * With a non-null listener this returns a new HashSet holding the registered listeners plus
     * that one, leaving the registered set unchanged; with null it returns the live registered set
     * itself, so changes made to that result change who gets notified.
     */
    public Set<ClassListener> copyListenersWith(ClassListener listener) {
        if (listener == null) {
            return listeners;
        }

        Set<ClassListener> listeners = new HashSet<ClassListener>(this.listeners);
        listeners.add(listener);
        return listeners;
    }

    /**
     * Returns this so calls can be chained; adding a listener that is already present has no
     * effect.
     */
    public ClassDataManager addListener(ClassListener listener) {
        listeners.add(listener);
        return this;
    }

    /**
     * Returns the live set, not a copy.
     */
    public Set<ClassListener> getListeners() {
        return listeners;
    }

    /**
     * Returns at once; the writes happen later on a pool thread. A null user or list does nothing.
     * For each class both the info row and its teacher rows are replaced, keeping the stored read
     * flag unless the student count grew.
     */
    public void saveClasses(final User user,final List<Clazz> classes) {
        if (user == null || classes == null) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.execute(false, true, new DatabaseHelper.DatabaseOperation<Void>() {

                    @Override
                    public Void perform(SQLiteDatabase db) {
                        for(Clazz c : classes){
                            Cursor cursor = null;
                            // -1 means no stored row was found or the lookup failed; isChangedRead
                            // defaults to 1 (read) for that case.
                            int oldSize = -1;
                            int isChangedRead = 1;
                            try{
                                cursor = db.query(DatabaseHelper.CLASS_INFO_TABLE_NAME, new String[]{DatabaseHelper.STUDENTS_SIZE,DatabaseHelper.IS_READ}, " uid=? AND class_id=? ", new String[] {String.valueOf(user.mId),c.mId}, null,null,
                                        null);
                                if(cursor != null){
                                    // If more than one row matches, the values from the last one
                                    // win; the delete below removes all of them.
                                    while (cursor.moveToNext()){
                                        oldSize = cursor.getInt(0);
                                        isChangedRead = cursor.getInt(1);
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            } finally {
                                if(cursor != null){
                                    cursor.close();
                                }
                            }
                            String classWhere = " uid=? AND class_id=? ";
                            String[] classWhereArgs = new String[]{String.valueOf(user.mId), c.mId};
                            // Delete followed by insert acts as an upsert keyed on user id and
                            // class id.
                            db.delete(DatabaseHelper.CLASS_INFO_TABLE_NAME, classWhere, classWhereArgs);
                            ContentValues values = new ContentValues();
                            values.put(DatabaseHelper.USER_ID, String.valueOf(user.mId));
                            values.put(DatabaseHelper.CLASS_ID, c.mId);
                            values.put(DatabaseHelper.CLASS_NAME, c.mName);
                            values.put(DatabaseHelper.CLASS_NUMBER,c.mClassNumber);
                            values.put(DatabaseHelper.BOSS_ID,c.mBoss);
                            values.put(DatabaseHelper.SCHOOL_ID,c.mSchoolId);
                            values.put(DatabaseHelper.CLASS_STAGE,c.mStage);
                            values.put(DatabaseHelper.CLASS_GRADE,c.mGrade);
                            values.put(DatabaseHelper.STUDENTS_SIZE,c.mStudentSize);
                            // Example: stored size 30 with flag 1; an incoming size of 32 writes
                            // 0, while 30 or 25 keeps 1. With no stored row the flag written is 1.
                            if(oldSize == -1){
                                values.put(DatabaseHelper.IS_READ,isChangedRead);
                            } else{
                                // Mark the class unread when its student count has grown.
                                if(c.mStudentSize > oldSize){
                                    values.put(DatabaseHelper.IS_READ,0);
                                }else{
                                    values.put(DatabaseHelper.IS_READ,isChangedRead);
                                }

                            }
                            db.insert(DatabaseHelper.CLASS_INFO_TABLE_NAME,null,values);

                            // Teacher rows for this class are wiped and rewritten from
                            // initTeacherList, so teachers no longer in the list disappear, and an
                            // empty list leaves the class with no teacher rows.
                            List<Teacher> teachers = c.initTeacherList();
                            String teacherWhere = " uid=? AND class_id=? ";
                            String[] teacherWhereArgs = new String[]{String.valueOf(user.mId), c.mId};
                            db.delete(DatabaseHelper.CLASS_TEACHER_TABLE_NAME, teacherWhere, teacherWhereArgs);
                            for(Teacher teacher : teachers){
                                ContentValues values2 = new ContentValues();
                                values2.put(DatabaseHelper.USER_ID, String.valueOf(user.mId));
                                values2.put(DatabaseHelper.CLASS_ID, c.mId);
                                values2.put(DatabaseHelper.ID,teacher.mId);
                                values2.put(DatabaseHelper.TEACHER_ID,teacher.mTeacherId);
                                values2.put(DatabaseHelper.T_NAME, teacher.mName);
                                values2.put(DatabaseHelper.NICK_NAME,teacher.mNickName);
                                values2.put(DatabaseHelper.SUBJECT,teacher.mSubject);
                                // Stored as 1 or 0; loadClasses maps any non-zero value back to
                                // true.
                                values2.put(DatabaseHelper.IS_BOSS,teacher.mIsBoss ? 1 : 0);
                                values2.put(DatabaseHelper.IS_PASS,teacher.mIsPass);

                                db.insert(DatabaseHelper.CLASS_TEACHER_TABLE_NAME, null, values2);
                            }

                        }


                        return null;
                    }
                });
            }
        });
    }

    /**
     * Replaces only the class info row; teacher rows are left untouched. The read flag comes
     * straight from clazz.isChangesRead() with no student-count comparison, so the caller's flag
     * is stored as is even when the count grew. A null user or class does nothing.
     */
    public void saveClass(final User user, final Clazz clazz) {
        if (user == null || clazz == null) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.execute(false, true, new DatabaseHelper.DatabaseOperation<Void>() {

                    @Override
                    public Void perform(SQLiteDatabase db) {
                            String where = " uid=? AND class_id=? ";
                            String[] whereArgs = new String[]{String.valueOf(user.mId), clazz.mId};
                            db.delete(DatabaseHelper.CLASS_INFO_TABLE_NAME, where, whereArgs);
                            ContentValues values = new ContentValues();
                            values.put(DatabaseHelper.USER_ID, String.valueOf(user.mId));
                            values.put(DatabaseHelper.CLASS_ID, clazz.mId);
                            values.put(DatabaseHelper.CLASS_NAME, clazz.mName);
                            values.put(DatabaseHelper.CLASS_NUMBER,clazz.mClassNumber);
                            values.put(DatabaseHelper.BOSS_ID,clazz.mBoss);
                            values.put(DatabaseHelper.SCHOOL_ID,clazz.mSchoolId);
                            values.put(DatabaseHelper.CLASS_STAGE,clazz.mStage);
                            values.put(DatabaseHelper.CLASS_GRADE,clazz.mGrade);
                            values.put(DatabaseHelper.STUDENTS_SIZE,clazz.mStudentSize);
                            values.put(DatabaseHelper.IS_READ,clazz.isChangesRead() ? 1 : 0);

                            db.insert(DatabaseHelper.CLASS_INFO_TABLE_NAME,null,values);

                        return null;
                    }
                });
            }
        });
    }

    /**
     * A null user or a user id of 0 does nothing and no listener is called. Otherwise results
     * arrive later through ClassListener.onClassesLoaded rather than as a return value.
     */
    public void loadClasses(final User user) {
        if (user == null || 0 == user.mId) return;

        executor.execute(new Runnable() {
            @Override
            public void run() {
                database.execute(false, true, new DatabaseHelper.DatabaseOperation<Void>() {

                    @Override
                    public Void perform(SQLiteDatabase db) {
                        List<Clazz> classes = ListUtils.newList();

                        Cursor cursor = null;
                        try {
                            // Projection order matters: cursor indices 0 to 8 below map to these
                            // columns in this order, and the Clazz constructor takes the first
                            // five as strings and the next three as ints.
                            cursor = db.query(DatabaseHelper.CLASS_INFO_TABLE_NAME,
                                    new String[] { DatabaseHelper.CLASS_ID, DatabaseHelper.CLASS_NAME,DatabaseHelper.CLASS_NUMBER,DatabaseHelper.BOSS_ID,DatabaseHelper.SCHOOL_ID,DatabaseHelper.CLASS_STAGE,DatabaseHelper.CLASS_GRADE,DatabaseHelper.STUDENTS_SIZE, DatabaseHelper.IS_READ},
                                    " uid=? ", new String[] {String.valueOf(user.mId)}, null, null, null);
                            if (cursor != null) {
                                while (cursor.moveToNext()) {
                                    Clazz clazz = new Clazz(
                                            cursor.getString(0),
                                            cursor.getString(1),
                                            cursor.getString(2),
                                            cursor.getString(3),
                                            cursor.getString(4),
                                            cursor.getInt(5),
                                            cursor.getInt(6),
                                            cursor.getInt(7)
                                            );
                                    // Only a stored 1 counts as read; 0 or any other value gives
                                    // false.
                                    clazz.setIsChangesRead(cursor.getInt(8) == 1 ? true : false);
                                    classes.add(clazz);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // One teacher query per class, run after the class cursor has been closed.
                        for(Clazz c : classes){
                            List<Teacher> teacherList = ListUtils.newList();
                            Cursor mCursor = null;
                            try{
                                mCursor = db.query(DatabaseHelper.CLASS_TEACHER_TABLE_NAME,
                                        new String[]{
                                                DatabaseHelper.ID,
                                                DatabaseHelper.TEACHER_ID,
                                                DatabaseHelper.T_NAME,
                                                DatabaseHelper.NICK_NAME,
                                                DatabaseHelper.SUBJECT,
                                                DatabaseHelper.IS_BOSS,
                                                DatabaseHelper.IS_PASS
                                        },
                                        " uid=? AND class_id=? ",
                                        new String[]{String.valueOf(user.mId),c.mId},
                                        null,
                                        null,
                                        null);
                                if(mCursor != null){
                                    while (mCursor.moveToNext()){
                                        Teacher teacher = new Teacher(
                                                mCursor.getString(0),
                                                mCursor.getString(1),
                                                mCursor.getString(2),
                                                mCursor.getString(3),
                                                mCursor.getString(4),
                                                mCursor.getInt(5) == 0 ? false : true,
                                                mCursor.getInt(6)
                                        );
                                        teacherList.add(teacher);
                                    }
                                }
                                // If the query or a row read throws, this line is skipped and the
                                // class keeps the teacher list it was constructed with.
                                c.setTeacherList(teacherList);
                            }catch (Exception e){
                                e.printStackTrace();
                            }finally {
                                if(mCursor != null){
                                    mCursor.close();
                                }
                            }
                        }

                        // Listeners run on the pool thread inside the database operation, so a
                        // listener that touches views needs to move that work to the main thread;
                        // they are called even when the list is empty.
                        for (ClassListener listener : listeners) {
                            listener.onClassesLoaded(user,classes);
                        }

                        return null;
                    }
                });
            }
        });
    }
}
