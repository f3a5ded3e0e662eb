/*
 * Stores app-wide values in the QUANTONGHEJIAOYU SharedPreferences file, using the same lazily
 * created singleton and JSON-string scheme as AccountPreferences. Each getInstance call re-points
 * the shared static handle. The ById variants add "_" plus the current role's account id to the
 * key, so each account keeps its own copy. The QZ message-type pair stores an int keyed by a given
 * account id and the role's user id. Writes use commit and complete synchronously.
 */
package cn.teltaren.xxt.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.ui.BaseApplication;

public class AppPreferences implements AppPreferencesConstants {

    private static AppPreferences instance = null;
    private static SharedPreferences preferences;

    /**
     * The handle is reassigned from the given context on every call, before the instance check.
     */
    public static AppPreferences getInstance(Context context) {
        AppPreferences.preferences = context
                .getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    public static AppPreferences getInstance() {
        AppPreferences.preferences = BaseApplication.getAppContext()
                .getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    instance = new AppPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * 获取对象
     *
     * @param context
     * @param key
     * @param clazz
     * @param deValue
     * @return
     */
    public <T> T getObject(Context context, String key, Class<T> clazz, T deValue) {
        if (preferences == null) {
            preferences = BaseApplication.getAppContext()
                    .getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
        }
        T t = JsonUtil.parseObject(preferences.getString(key, null), clazz);
        if (t == null) {
            return deValue;
        }

        return t;
    }

    /**
     * Reads key + "_" + account id; for example, key "dt" with account id 42 reads "dt_42". It
     * sees only values written by setObjectById for the same account.
     */
    public <T> T getObjectById(Context context, String key, Class<T> clazz, T deValue) {
        if (preferences == null) {
            preferences = BaseApplication.getAppContext()
                    .getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
        }
        T t = JsonUtil
                .parseObject(preferences.getString(key + "_" + BaseApplication.getRole()
                        .getAccountId(), null), clazz);
        if (t == null) {
            return deValue;
        }

        return t;
    }

    /**
     * 设置对象
     *
     * @param context
     * @param key
     * @param obj
     */
    public void setObject(Context context, String key, Object obj) {
        if (preferences == null) {
            preferences = BaseApplication.getAppContext()
                    .getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, JsonUtil.toJSONString(obj));
        editor.commit();
    }

    /**
     * Writes under the same account-suffixed key that getObjectById reads; a plain getObject with
     * the bare key will not find it.
     */
    public void setObjectById(Context context, String key, Object obj) {
        if (preferences == null) {
            preferences = BaseApplication.getAppContext()
                    .getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key + "_" + BaseApplication.getRole().getAccountId(), JsonUtil
                .toJSONString(obj));
        editor.commit();
    }

    /**
     * The key is accountId + "_" + the role's user id; for example, "a1" and user 7 give "a1_7".
     * Unlike the other accessors, there is no null check here, so getInstance must have run first.
     */
    public void saveQZMsgType(String accountId, int type) {
        preferences.edit().putInt(accountId + "_" + BaseApplication.getRole().getUserId(), type)
                .commit();
    }

    public int getQZMsgType(String accountId) {
        // Returns 0 when nothing was saved for this pair; it also relies on the handle having been
        // set by getInstance.
        return preferences.getInt(accountId + "_" + BaseApplication.getRole().getUserId(), 0);
    }

    /**
     * 清除对象
     *
     * @param key
     */
    public void remove(Context context, String key) {
        if (preferences == null) {
            preferences = BaseApplication.getAppContext()
                    .getSharedPreferences(QUANTONGHEJIAOYU, Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
