/*
 * Manages a per-user encrypted SQLite database through ORMLite, with tables built from a list of
 * entity classes taken from the application config. getHelper stores the context and a "uid_role"
 * suffix, reads the config and runs init. init sets the name, version and class list and may wipe
 * the databases directory; only then does it obtain the shared helper from OpenHelperManager.
 * onCreate creates one table per configured class and saves their names in SharedPreferences.
 * onUpgrade either rebuilds every table or backs up rows, recreates the tables and writes the rows
 * back. exitDb switches the suffix and closes the open database.
 */
package cn.teltaren.ssp.db.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;

import com.j256.ormlite.cipher.android.apptools.OpenHelperManager;
import com.j256.ormlite.cipher.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.ssp.xxtUitl.db.CursorToObject;
import cn.teltaren.xxt.application.QtsppApplication;
import cn.teltaren.xxt.config.ConfigRead;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	/**
	 * Turns the rows of a query cursor into a typed list.
	 */
	public static interface IResultMapperCallBack<T> {
		List<T> resultMapper(Cursor cursor);
	}

	private static DatabaseHelper dataHelper;// 数据库操作Orm对象
	private static List<Class<?>> list;
	private static Context mContext;
	/**
	 * Read by the constructor, so init must set it first; a value above the stored database's
	 * version makes the open helper call onUpgrade.
	 */
	public static int DATABASE_VERSION = 1;
	/**
	 * Suffix of the database file name, e.g. uid 42 and role 3 give "42_3", so the file is
	 * "qtspp_dtat42_3".
	 */
	public static String userid = "";
	private static String DATABASE_NAME = "qtspp_dtat";

	/**
	 * 数据库的初始化
	 */
	private static void init() {
		// An empty configured name keeps the default.
		if (!"".equals(config.getDatabaseName())) {
			DATABASE_NAME = config.getDatabaseName();
		}
		if (config.getDatabaseVersion() != 0) {
			DATABASE_VERSION = config.getDatabaseVersion();
		}
		// 添加操作的单表数据结构
		if (config.getDatabaseClass() != null) {
			list = config.getDatabaseClass();
		} else {
			list = new ArrayList<Class<?>>();
		}
		// 数据库版本升级标识(删除数据库所有文件)
		mSharedPreferences = mContext.getSharedPreferences("databean.xml", 0);
		// Wipes only when the delete flag is 1 and either first entry was never marked or the
		// stored version is lower, e.g. stored "1" with version 2; a non-numeric stored value
		// makes parseInt throw.
		if ((mSharedPreferences.getString("isfirstenter", "0").equals("0") && config
				.getDeletedata() == 1)
				|| (Integer.parseInt(mSharedPreferences.getString(
						"dataversion", "1")) < DATABASE_VERSION && config
						.getDeletedata() == 1)) {
			File f = new File("/data/data/" + config.getPkName() + "/"
					+ "databases");
			if (f.exists()) {
				// Removes the files directly inside the databases directory, so the helper opened
				// next finds no database and onCreate runs.
				File fa[] = f.listFiles();
				for (int i = 0; i < fa.length; i++) {
					fa[i].delete();
				}
			}
			// Records the current version so later starts skip the wipe until the version rises
			// again.
			editor = mSharedPreferences.edit();
			editor.putString("isfirstenter", "1");
			editor.putString("dataversion", DATABASE_VERSION + "");
			editor.commit();
		}

	}

	/**
	 * 数据库升级操作暂存数据
	 */
	private HashMap<Object, List<Object>> olddata = new HashMap<Object, List<Object>>();// 存储数据库升级时保留数据的hash

	/**
	 * 数据库存储BEAN集合
	 */
	private static HashMap<String, Boolean> map = new HashMap<String, Boolean>();

	/**
	 * SharedPreferences文件操作对象
	 */
	private static SharedPreferences mSharedPreferences;

	/**
	 * SharedPreferencesEditor对象
	 */
	private static SharedPreferences.Editor editor;

	private static SQLiteDatabase mDatabase;
	private static ConnectionSource mConnectionSource;
	/**
	 * Set by getHelper; init and onUpgrade read it, so getHelper must be called before the helper
	 * opens the database.
	 */
	private static ConfigRead config;

	public DatabaseHelper(Context context) {
		// The user suffix in the name gives each user and role a separate database file.
		super(context, "qtspp_dtat" + userid, null, DATABASE_VERSION);
		mContext = context;
	}

	public static File getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * Returns null when external storage is not mounted.
	 */
	public static String getSdCardPath() {
		File sdDir = null;
		boolean sdCardExist = isSdCardAvailable();
		if (sdCardExist) {
			sdDir = getExternalStorageDirectory();// 获取跟目录
		} else {
			sdDir = null;
		}
		return sdDir == null ? null : sdDir.toString();
	}

	/**
	 * Order matters: userid and config must be set before init, and init must run before the
	 * helper is built, since construction and onCreate read the name, version and class list.
	 */
	public static DatabaseHelper getHelper(Context context, int uid, int role) {
		mContext = context;
		userid = uid + "_" + role;
		config = QtsppApplication.getConfig();
		init();
		dataHelper = OpenHelperManager.getHelper(mContext,
				DatabaseHelper.class);
		return dataHelper;
	}

	public static boolean isSdCardAvailable() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * Saves the comma-separated class names that onUpgrade later uses to find the old tables.
	 */
	private void setmSharedPreferencesData(String value) {
		editor = mSharedPreferences.edit();
		editor.putString("databean", value);
		editor.commit();
	}

	/**
	 * 获取某个表dao
	 * 
	 * @param clzz
	 * @return
	 * @throws SQLException
	 */
	public <T> Dao<T, Integer> getClassDao(Class clzz) throws SQLException {
		// Returns null for any class outside the configured list, so callers must check the
		// result.
		if (list != null && list.contains(clzz)) {
			return (Dao<T, Integer>) getDao(clzz);
		}
		return null;

	}

	/**
	 * 切换用户并释放当前数据库
	 * 
	 * @param uid
	 * @param role
	 */
	public static void exitDb(int uid, int role) {
		// Does nothing if no helper has been obtained yet.
		if (dataHelper != null) {
			userid = uid + "_" + role;
			// Clearing the manager's helper makes the following getHelper build a fresh instance,
			// whose constructor uses the new userid.
			OpenHelperManager.setHelper(null);
			dataHelper.getWritableDatabase(Contacts_Utils.SQLPWD).close();

			dataHelper = OpenHelperManager.getHelper(mContext,
					DatabaseHelper.class);
			// Cached DAOs belong to the closed connection, so they are dropped and getDao builds
			// new ones.
			DaoManager.clearCache();
			dataHelper = null;
		}
	}

	@Override
	public void onCreate(SQLiteDatabase database,
			ConnectionSource connectionSource) {
		String beans = "";
		try {
			mDatabase = database;
			mConnectionSource = connectionSource;
			// Builds names like "a.User,b.Msg,"; if a table fails, the loop stops but the names
			// gathered so far are still saved.
			for (Class<?> c : list) {
				TableUtils.createTable(connectionSource, c);
				beans += c.getName().toString() + ",";
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
		setmSharedPreferencesData(beans);

	}

	@Override
	public void onUpgrade(SQLiteDatabase database,
			ConnectionSource connectionSource, int oldVersion, int newVersion) {

		// 重建所有表结构
		if (config.getDeletedata() == 1) {
			try {
				mDatabase = database;
				mConnectionSource = connectionSource;
				// 先删除表
				for (Class<?> c : list) {
					// 升级数据库，所有表全部删除
					TableUtils.dropTable(connectionSource, c, true);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				mDatabase = database;
				mConnectionSource = connectionSource;
				// 创建表
				for (Class<?> c : list) {
					TableUtils.createTable(connectionSource, c);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// 升级保留原数据
		String beans = mSharedPreferences.getString("databean", "");
		if (config.getDeletedata() == 0) {
			try {
				// 1.备份原数据
				String olds[] = beans.split(",");
				for (String s : olds) {
					List list = new ArrayList();
					try {
						Cursor cur = database
								.rawQuery(
										"select * from "
												+ s.substring(s
														.lastIndexOf(".") + 1),
										null);
						if (cur != null) {
							try {
								CursorToObject.cursorToObject2(mContext, list,
										getClassDao(Class.forName(s)), cur,
										Class.forName(s).newInstance());
							} catch (InstantiationException e) {
								e.printStackTrace();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							}
							if (cur != null) {
								cur.close();
							}
							// Keyed by the Class object so step 4 can match entries against the
							// new list.
							olddata.put(Class.forName(s), list);

						}
					} catch (ClassNotFoundException e) {
						// A class that can no longer be loaded is skipped and its rows are not
						// kept.
						e.printStackTrace();
					}

				}
			} catch (SQLException e1) {
				e1.printStackTrace();
			}

			try {
				mDatabase = database;
				mConnectionSource = connectionSource;
				String olds[] = beans.split(",");

				// 2.先删除原库中以前版本的表
				for (String s : olds) {
					try {
						// Drops by the old names, so tables dropped from the config are removed
						// too.
						TableUtils.dropTable(connectionSource,
								Class.forName(s), true);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			try {
				mDatabase = database;
				mConnectionSource = connectionSource;
				// 3.创建新表
				for (Class<?> c : list) {
					TableUtils.createTable(connectionSource, c);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (null != olddata && olddata.size() > 0) {
				try {
					mDatabase = database;
					mConnectionSource = connectionSource;
					// 4.写回备份的数据

					for (Class<?> c : list) {
						// Restores only classes present both in the backup and in the new list,
						// inserting rows one at a time through their DAO.
						if (olddata.containsKey(c)) {
							int size = olddata.get(c).size();
							for (int i = 0; i < size; i++) {
								getClassDao(c)
										.create(olddata.get(c).get(i));
							}
						}
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Stores the new table list after the upgrade.
			String newBeans = "";
			// The saved names now match the new schema for the next upgrade.
			for (Class<?> c : list) {
				newBeans += c.getName() + ",";
			}
			setmSharedPreferencesData(newBeans);
			olddata.clear();
			olddata = null;
		}

	}

	/**
	 * 获取对应用户数据后缀
	 * 
	 * @return 返回当前的数据库后缀
	 */
	public static String getSuffix() {
		// Always returns an empty string.
		String paramString = "";
		return paramString;
	}

}
