/*
 * Logs through android Log under one static tag that any non-null tag argument, or the
 * one-argument constructor, replaces for every later call. isDebug starts true, so output appears
 * unless a caller turns it off.
 */
package cn.teltaren.ssp.util;

import android.util.Log;

public class XXTPrintLog {
	
	private static String tag = "xxtlog";
	
	public static boolean isDebug = true;

	public XXTPrintLog(){
		
	}
	
	public XXTPrintLog(String tag){
		XXTPrintLog.tag = tag;
	}
	
	public static void i(String tagn,String str){
		// A null tag reuses whatever tag was last set, not a fixed default.
		if (tagn!=null)
			tag = tagn;
		if (isDebug){
			Log.i(tag, str);
		}
	}
	
	public static void w(String tagn,String str){
		if (tagn!=null)
			tag = tagn;
		if (isDebug){
			Log.w(tag, str);
		}
	}
	
	
	
}
