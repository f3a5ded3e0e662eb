/*
 * Stand-in for ORMLite's SQLCipher helper manager (ormlite-sqlcipher, not served by the registry):
 * keeps one open helper for the app, built through the helper class's (Context) constructor.
 */
package com.j256.ormlite.cipher.android.apptools;

import android.content.Context;

public class OpenHelperManager {

    private static OrmLiteSqliteOpenHelper helper;

    @SuppressWarnings("unchecked")
    public static synchronized <T extends OrmLiteSqliteOpenHelper> T getHelper(Context context, Class<T> openHelperClass) {
        if (helper == null) {
            try {
                helper = openHelperClass.getConstructor(Context.class).newInstance(context.getApplicationContext());
            } catch (Exception e) {
                throw new IllegalStateException("could not construct " + openHelperClass, e);
            }
        }
        return (T) helper;
    }

    /** Sets the helper that getHelper returns; null makes the next getHelper build a new one. */
    public static synchronized void setHelper(OrmLiteSqliteOpenHelper openHelper) {
        helper = openHelper;
    }
}
