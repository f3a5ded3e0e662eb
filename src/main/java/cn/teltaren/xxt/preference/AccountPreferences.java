/*
 * Stores account values in the "account_id" SharedPreferences file, objects as JSON strings
 * through JsonUtil and booleans directly. One shared instance is created lazily, but every
 * getInstance call reassigns the static preferences handle from the given or application context
 * before returning it. Each accessor reopens the file from the application context if the handle
 * is still null. The Context parameters of the accessors are not read. Writes use commit, so they
 * complete synchronously before the method returns.
 */
package cn.teltaren.xxt.preference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.ui.BaseApplication;

public class AccountPreferences implements AccountPreferencesConstants
{
	private static AccountPreferences instance = null;
	private static SharedPreferences preferences;
	private AccountPreferences()
	{

	}

	public static AccountPreferences getInstance(Context context)
	{
		// The handle is reassigned on every call, outside the lock, even when the instance already
		// exists.
		AccountPreferences.preferences = context.getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
		// Double-checked creation: the lock is taken only while no instance exists yet.
		if (instance == null)
		{
			synchronized (AccountPreferences.class)
			{
				if (instance == null)
				{
					instance = new AccountPreferences();
				}
			}
		}
		return instance;
	}
	
	public static AccountPreferences getInstance(){
		// Same as the overload above, but always uses the application context.
		AccountPreferences.preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
		if (instance == null)
		{
			synchronized (AccountPreferences.class)
			{
				if (instance == null)
				{
					instance = new AccountPreferences();
				}
			}
		}
		return instance;
	}

  

	/**
	 * 获取对象
	 *
	 * @param key
	 * @param clazz
	 * @param deValue
	 * @return
	 */
	public <T> T getObject(Context context, String key, Class<T> clazz, T deValue)
	{
		if(preferences==null){
			preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
		}
		// A missing key passes null to parseObject; whenever parsing yields null, deValue is
		// returned instead.
		T t = JsonUtil.parseObject(preferences.getString(key, null), clazz);
		if (t == null)
		{
			return deValue;
		}

		return t;
	}

	/**
	 * 设置对象
	 *
	 * @param key
	 * @param obj
	 */
	public void setObject(Context context, String key, Object obj)
	{
		if(preferences==null){
			preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
		}
		android.content.SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, JsonUtil.toJSONString(obj));
		// commit's success result is ignored.
		editor.commit();
	}

	/**
	 * 设置boolean值
	 *
	 * @param key
	 * @param bool
	 */
	public void setBooleanValue(Context context, String key, boolean bool)
	{
		if(preferences==null){
			preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
		}
		android.content.SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, bool);
		editor.commit();
	}

	/**
	 * 获取boolean值
	 *
	 * @param key
	 * @return
	 */
	public boolean getBooleanValue(Context context, String key, boolean defaultValue)
	{
		if(preferences==null){
			preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
		}
		// defaultValue is returned when the key has never been written.
		return preferences.getBoolean(key, defaultValue);
	}

	/**
	 * 清除对象
	 *
	 * @param key
	 */
	public void remove(Context context, String key)
	{
		if(preferences==null){
			preferences = BaseApplication.getAppContext().getSharedPreferences(ACCOUNT_ID, Context.MODE_PRIVATE);
		}
		android.content.SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		editor.commit();
	}

}
