/*
 * Maps each row of an Android Cursor onto a new bean by reflection, using the ORMLite table
 * description of the given dao. For each row, the caller's template object only supplies the class
 * to create. Each column named after a mapped field is read according to the field's Java type and
 * handed to a public setter through getFieldValueByName. When a row's msgId has a value, MediaDB
 * is asked for that id's images and audios, and those lists are set too. The three overloads share
 * this flow and differ in bean type and in how many field types they read.
 */
package cn.teltaren.xxt.utils.db;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.FieldType;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.Image;
import cn.teltaren.xxt.db.MediaDB;

import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.List;

/**
 * Cursor 转换成实体对象
 *
 */

public class CursorToObject {
	/**
	 * Reads every remaining row after the cursor's current position and appends one new bean per
	 * row to returnT, which is also what it returns. An empty cursor leaves the list as given. The
	 * template needs a public no-argument constructor, and dao must be a BaseDaoImpl for the cast
	 * to hold. This is the overload that takes a List<Object>.
	 */
	public static List<Object> cursorToObject(Context mContext,List<Object> returnT,Dao dao,Cursor cursor,Object msg) throws InstantiationException, IllegalAccessException, SQLException {
	
		 Object o=null;
         while (cursor.moveToNext())  
         {  
                 FieldType[] field= ((BaseDaoImpl<?, ?>) dao).getTableInfo().getFieldTypes();
                 // msg is reassigned, so each row gets its own instance and the caller's object is
                 // never added.
                 msg=msg.getClass().newInstance();
             	for(int i=0;i<field.length;i++)
             	{
             		FieldType tempFile=field[i];
             		Class clazz=tempFile.getField().getType();
             		String fieldName=tempFile.getFieldName();
             		// String, number and boolean fields are read. Any other type, such as a date,
             		// and a field without its column (a foreign field's column has another name)
             		// get null, which leaves that field unset.
             		if(clazz == String.class){
             			o = cursor.getString(cursor.getColumnIndex(fieldName));
             		}else if(clazz == int.class){
             			o=cursor.getInt(cursor.getColumnIndex(fieldName));
             		}else if(clazz == long.class){
             			o=cursor.getLong(cursor.getColumnIndex(fieldName));
             		}else if(cursor.getColumnIndex(fieldName) == -1 || (!clazz.isPrimitive() && cursor.isNull(cursor.getColumnIndex(fieldName)))){
             			o=null;
             		}else if(clazz == Integer.class){
             			o=cursor.getInt(cursor.getColumnIndex(fieldName));
             		}else if(clazz == Long.class){
             			o=cursor.getLong(cursor.getColumnIndex(fieldName));
             		}else if(clazz == boolean.class || clazz == Boolean.class){
             			// The column is read as an int, and any nonzero value, such as 1 or 5,
             			// becomes true.
             			o=cursor.getInt(cursor.getColumnIndex(fieldName)) != 0;
             		}else if(clazz == double.class || clazz == Double.class){
             			o=cursor.getDouble(cursor.getColumnIndex(fieldName));
             		}else if(clazz == float.class || clazz == Float.class){
             			o=cursor.getFloat(cursor.getColumnIndex(fieldName));
             		}else if(clazz == short.class || clazz == Short.class){
             			o=cursor.getShort(cursor.getColumnIndex(fieldName));
             		}else{
             			o=null;
             		}
             		// Called for every field, even with a null value. A null sent to a primitive
             		// setter fails inside the invoke and is swallowed, so that field keeps its
             		// constructor default.
             		CursorToObject.getFieldValueByName(fieldName, msg, o, clazz);
             		// The media lookup uses the text of the id just read: an int msgId of 42
             		// queries "42". The setters for images and audios must take exactly List,
             		// because getMethod matches parameter types exactly.
             		if("msgId".equals(fieldName)){
            			if(o!=null){
     	 					List<Image> tempList=MediaDB.getInstance(mContext).queryImage(String.valueOf(o));
    	             		CursorToObject.getFieldValueByName("images", msg, tempList,List.class);
    	             		CursorToObject.getFieldValueByName("audios", msg, MediaDB.getInstance(mContext).queryAudio(String.valueOf(o)),List.class);
   					}
            		}
             	}
         		
         	returnT.add(msg);
         }
         return returnT;
	}
	
	/**
	 * Same row walk as the List<Object> overload, but only String, int, long and boolean fields
	 * are read. Every other type, wrappers included, gets null. An Integer field is therefore set
	 * to null, and a double field keeps its default after the failed setter call.
	 */
	public static List<ContactsInformation> cursorToObject(Context mContext,List<ContactsInformation> returnT,Dao dao,Cursor cursor,ContactsInformation msg) throws InstantiationException, IllegalAccessException, SQLException {
		 Object o=null;
         while (cursor.moveToNext())  
         {  
                 
                 FieldType[] field= ((BaseDaoImpl<?, ?>) dao).getTableInfo().getFieldTypes();
                 msg=(ContactsInformation)msg.getClass().newInstance();
             	for(int i=0;i<field.length;i++)
             	{
             		FieldType tempFile=field[i];
             		Class clazz=tempFile.getField().getType();
             		String fieldName=tempFile.getFieldName();
             		if(clazz == String.class){
             			o = cursor.getString(cursor.getColumnIndex(fieldName));
             		}else if(clazz == int.class){
             			o=cursor.getInt(cursor.getColumnIndex(fieldName));
             		}else if(clazz == long.class){
             			o=cursor.getLong(cursor.getColumnIndex(fieldName));
             		}else if(clazz == boolean.class){
             			o=cursor.getInt(cursor.getColumnIndex(fieldName)) != 0;
             		}else{
             			o=null;
             		}
             		CursorToObject.getFieldValueByName(fieldName, msg, o, clazz);
             		if("msgId".equals(fieldName)){
            			if(o!=null){
     	 					List<Image> tempList=MediaDB.getInstance(mContext).queryImage(String.valueOf(o));
    	             		CursorToObject.getFieldValueByName("images", msg, tempList,List.class);
    	             		CursorToObject.getFieldValueByName("audios", msg, MediaDB.getInstance(mContext).queryAudio(String.valueOf(o)),List.class);
   					}
            		}
             	}
         		
         	returnT.add(msg);
         }
         return returnT;
	}
	
	/**
	 * Repeats the ContactsInformation overload line for line, with ContactsGroups as the bean
	 * type, so both read the same four field types.
	 */
	public static List<ContactsGroups> cursorToObject(Context mContext,List<ContactsGroups> returnT,Dao dao,Cursor cursor,ContactsGroups msg) throws InstantiationException, IllegalAccessException, SQLException {
		 Object o=null;
         while (cursor.moveToNext())  
         {  
                 FieldType[] field= ((BaseDaoImpl<?, ?>) dao).getTableInfo().getFieldTypes();
                 msg=(ContactsGroups)msg.getClass().newInstance();
             	for(int i=0;i<field.length;i++)
             	{
             		FieldType tempFile=field[i];
             		Class clazz=tempFile.getField().getType();
             		String fieldName=tempFile.getFieldName();
             		if(clazz == String.class){
             			o = cursor.getString(cursor.getColumnIndex(fieldName));
             		}else if(clazz == int.class){
             			o=cursor.getInt(cursor.getColumnIndex(fieldName));
             		}else if(clazz == long.class){
             			o=cursor.getLong(cursor.getColumnIndex(fieldName));
             		}else if(clazz == boolean.class){
             			o=cursor.getInt(cursor.getColumnIndex(fieldName)) != 0;
             		}else{
             			o=null;
             		}
             		CursorToObject.getFieldValueByName(fieldName, msg, o, clazz);
             		if("msgId".equals(fieldName)){
            			if(o!=null){
     	 					List<Image> tempList=MediaDB.getInstance(mContext).queryImage(String.valueOf(o));
    	             		CursorToObject.getFieldValueByName("images", msg, tempList,List.class);
    	             		CursorToObject.getFieldValueByName("audios", msg, MediaDB.getInstance(mContext).queryAudio(String.valueOf(o)),List.class);
   					}
            		}
             	}
         	returnT.add(msg);
         }
         return returnT;
	}
	
	/**
	 * Sets a property rather than reading one. It upper-cases the first letter and prefixes "set",
	 * so "msgId" becomes setMsgId. It then looks up that public method, inherited or not, with
	 * exactly one parameter of type clazz, and invokes it on o. Every failure is swallowed
	 * silently: no matching setter, an empty fieldName, null for a primitive parameter, or an
	 * exception from the setter itself.
	 */
	private static void getFieldValueByName(String fieldName, Object o,Object objValue,Class clazz) {
	        try {
	            String firstLetter = fieldName.substring(0, 1).toUpperCase();
	            String setter = "set" + firstLetter + fieldName.substring(1);
	            Method method = o.getClass().getMethod(setter, new Class[] { clazz });
	            method.invoke(o, new Object[] { objValue });
	        } catch (Exception e) {
	            return ;
	        }
	    }
	
	
}
