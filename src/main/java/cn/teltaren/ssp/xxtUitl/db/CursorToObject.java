/*
 * Turns the rows of an Android Cursor into bean objects, one new instance per row, using the
 * ORMLite DAO's table metadata to learn each bean field's name and Java type. For each field that
 * has a same-named column, the value is read with the Cursor getter for that type and passed to
 * getFieldValueByName, which calls the bean's public setter by reflection. When the field is msgId
 * and a value was read, MediaDB is also queried for the images and audios of that id, and both
 * lists are set on the bean. Each filled bean is appended to the caller's list, which is then
 * returned.
 */
package cn.teltaren.ssp.xxtUitl.db;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MediaDB;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

public class CursorToObject {

	/**
	 * The object argument is only a template: its runtime class is instantiated once per row
	 * through its no-argument constructor, so that class needs one, and instantiation errors
	 * propagate to the caller. mDao must be a BaseDaoImpl, because its table info is read through
	 * that cast.
	 */
	public static List<Object> cursorToObject(Context mContext,
			List<Object> dataList, Dao mDao, Cursor cursor, Object object)
			throws InstantiationException, IllegalAccessException, SQLException {

		// value is reset for each field; String, int, long, boolean and double fields (boxed or
		// not) are read, and a field of any other type is passed null.
		Object value = null;
		String fieldName = null;

		// moveToNext advances from wherever the cursor already is, so a fresh cursor (positioned
		// before the first row) yields every row, while one that has already moved skips the
		// earlier rows. An empty cursor leaves dataList untouched; three rows append three new
		// beans.
		while (cursor.moveToNext()) {
			// 获取bean字段
			FieldType[] fields = ((BaseDaoImpl<?, ?>) mDao).getTableInfo().getFieldTypes();
			object = object.getClass().newInstance();

			for (int i = 0; i < fields.length; i++) {
				Class<?> clyClass = null;
				value = null;
				FieldType field = fields[i];
				clyClass = field.getField().getType();
				fieldName = field.getFieldName();
				// 判断从cursor获取的属性字段在bean中是否有对应字段
				if (cursor.getColumnIndex(fieldName) != -1) {
					// 根据不同的数据类型从cursor中获取到字段数据
					if (clyClass == String.class) {
						value = cursor.getString(cursor
								.getColumnIndex(fieldName));
					} else if (clyClass == int.class || clyClass == Integer.class) {
						value = (Integer) cursor.getInt(cursor
								.getColumnIndex(fieldName));
					} else if (clyClass == long.class || clyClass == Long.class) {
						value = (Long) cursor.getLong(cursor
								.getColumnIndex(fieldName));
					} else if (clyClass == boolean.class || clyClass == Boolean.class) {
						// Booleans are stored as integers: 0 gives false, and any other value,
						// such as 1 or 2, gives true.
						value = cursor.getInt(cursor.getColumnIndex(fieldName)) != 0;
					} else if (clyClass == double.class || clyClass == Double.class) {
						value = cursor.getDouble(cursor.getColumnIndex(fieldName));
					}

					// 将获取到的数据赋值给bean相关属性
					getFieldValueByName(fieldName, object, value, clyClass);

					// 专门给msgId作判断，查询对应的图片和语音
					if ("msgId".equals(fieldName) && value != null) {
						getFieldValueByName("images", object, MediaDB.getInstance(mContext).queryImage(String.valueOf(value)), List.class);
						getFieldValueByName("audios", object, MediaDB.getInstance(mContext).queryAudio(String.valueOf(value)), List.class);
					}
				}

			}
			dataList.add(object);
		}
		return dataList;
	}

	/**
	 * Performs the same per-row mapping as the generic cursorToObject, including the msgId media
	 * lookup, with identical type handling.
	 */
	public static List<Object> cursorToObject2(Context mContext,
			List<Object> dataList, Dao mDao, Cursor cursor, Object object)
			throws InstantiationException, IllegalAccessException, SQLException {

		Object value = null;
		String fieldName = null;

		while (cursor.moveToNext()) {
			// 获取bean字段
			FieldType[] fields = ((BaseDaoImpl<?, ?>) mDao).getTableInfo().getFieldTypes();
			object = object.getClass().newInstance();

			for (int i = 0; i < fields.length; i++) {
				Class<?> clyClass = null;
				value = null;
				FieldType field = fields[i];
				clyClass = field.getField().getType();
				fieldName = field.getFieldName();
				// 判断从cursor获取的属性字段在bean中是否有对应字段
				if (cursor.getColumnIndex(fieldName) != -1) {
					// 根据不同的数据类型从cursor中获取到字段数据
					if (clyClass == String.class) {
						value = cursor.getString(cursor
								.getColumnIndex(fieldName));
					} else if (clyClass == int.class || clyClass == Integer.class) {
						value = (Integer) cursor.getInt(cursor
								.getColumnIndex(fieldName));
					} else if (clyClass == long.class || clyClass == Long.class) {
						value = (Long) cursor.getLong(cursor
								.getColumnIndex(fieldName));
					} else if (clyClass == boolean.class || clyClass == Boolean.class) {
						value = cursor.getInt(cursor.getColumnIndex(fieldName)) != 0;
					} else if (clyClass == double.class || clyClass == Double.class) {
						value = cursor.getDouble(cursor.getColumnIndex(fieldName));
					}

					// 将获取到的数据赋值给bean相关属性
					getFieldValueByName(fieldName, object, value, clyClass);

					// 专门给msgId作判断，查询对应的图片和语音
					if ("msgId".equals(fieldName) && value != null) {
						getFieldValueByName("images", object, MediaDB.getInstance(mContext).queryImage(String.valueOf(value)), List.class);
						getFieldValueByName("audios", object, MediaDB.getInstance(mContext).queryAudio(String.valueOf(value)), List.class);
					}
				}

			}
			dataList.add(object);
		}
		return dataList;
	}

	/**
	 * Every exception inside is caught and ignored, such as a missing setter, an empty name or an
	 * exception thrown by the setter, so that field is simply left unset and the caller moves on
	 * to the next one.
	 */
	private static void getFieldValueByName(String name, Object o,
			Object value, Class<?> classType) {
		// The setter name is "set" plus the name with its first letter upper-cased: "msgId" gives
		// "setMsgId", and "images" gives "setImages".
		try {
			// 根据字段名获取方法名
			String setterMethodName = "set"
					+ name.substring(0, 1).toUpperCase() + name.substring(1);
			// getMethod finds only public methods, inherited ones included, whose parameter type
			// matches classType exactly.
			Class<? extends Object> tClass = o.getClass();
			// 获取方法
			Method method = tClass.getMethod(setterMethodName, classType);
			// 执行方法将cursor数据放到bean中的字段中
			method.invoke(o, value);
		} catch (Exception e) {
		}

	}

	/**
	 * Like the generic version, this skips fields whose column is missing from the cursor.
	 */
	public static List<SendGroupsMsgBean> cursorToObject(Context mContext,
			List<SendGroupsMsgBean> dataList, Dao mDao, Cursor cursor,
			SendGroupsMsgBean object) throws InstantiationException,
			IllegalAccessException, SQLException {
		Object value = null;
		String fieldName = null;

		while (cursor.moveToNext()) {
			// 获取bean字段
			FieldType[] fields = ((BaseDaoImpl<?, ?>) mDao).getTableInfo().getFieldTypes();
			// newInstance keeps the template's runtime class, so a subclass template yields
			// subclass rows, unlike the ContactsInformation overload.
			object = (SendGroupsMsgBean) object.getClass().newInstance();

			for (int i = 0; i < fields.length; i++) {
				Class<?> clyClass = null;
				FieldType field = fields[i];
				clyClass = field.getField().getType();
				fieldName = field.getFieldName();
				if (cursor.getColumnIndex(fieldName) == -1) {
					continue;
				}
				// 根据不同的数据类型从cursor中获取到字段数据
				if (clyClass == String.class) {
					value = cursor.getString(cursor
							.getColumnIndex(fieldName));
				} else if (clyClass == int.class) {
					value = (Integer) cursor.getInt(cursor
							.getColumnIndex(fieldName));
				} else if (clyClass == long.class) {
					value = (Long) cursor.getLong(cursor
							.getColumnIndex(fieldName));
				}

				// 将获取到的数据赋值给bean相关属性
				getFieldValueByName(fieldName, object, value, clyClass);

				// 专门给msgId作判断，查询对应的图片和语音
				if ("msgId".equals(fieldName) && value != null) {
					getFieldValueByName("images", object, MediaDB.getInstance(mContext).queryImage(String.valueOf(value)), List.class);
					getFieldValueByName("audios", object, MediaDB.getInstance(mContext).queryAudio(String.valueOf(value)), List.class);
				}
			}
			dataList.add(object);
		}
		return dataList;
	}

	/**
	 * Creates rows with new ContactsInformation() rather than reflection, so subclass templates
	 * are not preserved. As in the SendGroupsMsgBean overload, fields whose column is missing are
	 * skipped.
	 */
	public static List<ContactsInformation> cursorToObject(Context mContext,
			List<ContactsInformation> dataList, Dao mDao, Cursor cursor,
			ContactsInformation object) throws InstantiationException,
			IllegalAccessException, SQLException {
		Object value = null;
		String fieldName = null;

		while (cursor.moveToNext()) {
			// 获取bean字段
			FieldType[] fields = ((BaseDaoImpl<?, ?>) mDao).getTableInfo().getFieldTypes();
			object = new ContactsInformation();

			for (int i = 0; i < fields.length; i++) {
				Class<?> clyClass = null;
				FieldType field = fields[i];
				clyClass = field.getField().getType();
				fieldName = field.getFieldName();
				if (cursor.getColumnIndex(fieldName) == -1) {
					continue;
				}
				// 根据不同的数据类型从cursor中获取到字段数据
				if (clyClass == String.class) {
					value = cursor.getString(cursor
							.getColumnIndex(fieldName));
				} else if (clyClass == int.class) {
					value = (Integer) cursor.getInt(cursor
							.getColumnIndex(fieldName));
				} else if (clyClass == long.class) {
					value = (Long) cursor.getLong(cursor
							.getColumnIndex(fieldName));
				}

				// 将获取到的数据赋值给bean相关属性
				getFieldValueByName(fieldName, object, value, clyClass);

				// 专门给msgId作判断，查询对应的图片和语音
				if ("msgId".equals(fieldName) && value != null) {
					getFieldValueByName("images", object, MediaDB.getInstance(mContext).queryImage(String.valueOf(value)), List.class);
					getFieldValueByName("audios", object, MediaDB.getInstance(mContext).queryAudio(String.valueOf(value)), List.class);
				}
			}
			dataList.add(object);
		}
		return dataList;
	}

	/**
	 * Same mapping for ContactsGroups. Fields whose column is missing are again skipped.
	 */
	public static List<ContactsGroups> cursorToObject(Context mContext,
			List<ContactsGroups> dataList, Dao mDao, Cursor cursor,
			ContactsGroups object) throws InstantiationException,
			IllegalAccessException, SQLException {
		Object value = null;
		String fieldName = null;

		while (cursor.moveToNext()) {
			// 获取bean字段
			FieldType[] fields = ((BaseDaoImpl<?, ?>) mDao).getTableInfo().getFieldTypes();
			// As in the SendGroupsMsgBean overload, the template's runtime class is instantiated
			// for each row.
			object = (ContactsGroups) object.getClass().newInstance();

			for (int i = 0; i < fields.length; i++) {
				Class<?> clyClass = null;
				FieldType field = fields[i];
				clyClass = field.getField().getType();
				fieldName = field.getFieldName();
				if (cursor.getColumnIndex(fieldName) == -1) {
					continue;
				}
				// 根据不同的数据类型从cursor中获取到字段数据
				if (clyClass == String.class) {
					value = cursor.getString(cursor
							.getColumnIndex(fieldName));
				} else if (clyClass == int.class) {
					value = (Integer) cursor.getInt(cursor
							.getColumnIndex(fieldName));
				} else if (clyClass == long.class) {
					value = (Long) cursor.getLong(cursor
							.getColumnIndex(fieldName));
				}

				// 将获取到的数据赋值给bean相关属性
				getFieldValueByName(fieldName, object, value, clyClass);

				// 专门给msgId作判断，查询对应的图片和语音
				if ("msgId".equals(fieldName) && value != null) {
					getFieldValueByName("images", object, MediaDB.getInstance(mContext).queryImage(String.valueOf(value)), List.class);
					getFieldValueByName("audios", object, MediaDB.getInstance(mContext).queryAudio(String.valueOf(value)), List.class);
				}
			}
			dataList.add(object);
		}
		return dataList;
	}
}
