/*
 * Keeps a per-user "shown today" marker in a private SharedPreferences file named from the current
 * role's user type and id. saveTime stores the current time, and isOpenInToday reports whether
 * that stored time falls on today's calendar date.
 */
package cn.teltaren.ssp.xxtUitl;

import android.content.Context;
import android.content.SharedPreferences;

import cn.teltaren.xxt.ui.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HasOpenTodayUtil {
    private String fileName = null;
    public HasOpenTodayUtil(){
    	// The file name is fixed when the object is built, so a role change afterwards is not
    	// picked up.
    	fileName = "activity_pop_"+ BaseApplication.getRole().getUserType() +"_"+BaseApplication.getRole().getUserId()+".xml";
    }

    public boolean isOpenInToday(Context context)
    {
    	long oldTimes = 0l;
    	SharedPreferences activityPopSpRecord = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	oldTimes = activityPopSpRecord.getLong("time", 0);
    	
    	// Comparing yyyyMMdd strings in the default time zone matches any two times on the same
    	// date; a missing value of 0 formats to the epoch date, which is never today.
    	SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
    	String oldTimeS = sdf.format(new Date(oldTimes));
    	String curTimeS = sdf.format(new Date());
    	if(curTimeS.equals(oldTimeS))
    	{
    		return true;
    	}
    	return false;
    }
    
    public void saveTime(Context context)
    {
    	SharedPreferences sp = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
    	SharedPreferences.Editor edit = sp.edit();
    	edit.putLong("time", new Date().getTime());
    	// commit writes synchronously before returning.
    	edit.commit();
    }
}
