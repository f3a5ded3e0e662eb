/*
 * Builds and parses local message ids of the form account::platform::millis, using Android when no
 * platform is given. Getters check for three parts, then pick one by position. getBirthday parses
 * the last part as a decimal long, and getBirthdayFormatter prints it with a default pattern.
 */
package cn.torsalio.im.common;

import java.text.SimpleDateFormat;
import java.util.Date;

final public class IMLocalMessageIds {
	public static final String separator="::";
	public static final String formatter="%s_%s_%s".replaceAll("_", separator);
	
	public static String generateLocalMessageId(String account){
		return generateLocalMessageId(account,IMPlatformType.Android);
	}
	
	public static String generateLocalMessageId(String account,IMPlatformType platform){
		// The only varying part is the millisecond. Two calls for one account and platform within
		// the same millisecond therefore give equal ids, as the repeated prints in main can show.
		return String.format(formatter,account,platform,System.currentTimeMillis());
	}
	
	public static String getAccount(String localMessageId) throws Exception{
		return getSplitString(localMessageId, 0);
	}
	
	public static IMPlatformType getPlatform(String localMessageId) throws Exception{
		return IMPlatformType.valueOf(getSplitString(localMessageId, 1));
	}

	public static long getBirthday(String localMessageId)throws Exception{
		return new Long(getSplitString(localMessageId, 2));
	}
	
	public static String getBirthdayFormatter(String localMessageId)throws Exception{
		return getBirthdayFormatter(localMessageId,null);
	}

	public static String getBirthdayFormatter(String localMessageId,String pattern)throws Exception{
		if(pattern == null){
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		// SimpleDateFormat uses the JVM's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(getBirthday(localMessageId)));
	}
	
	public static boolean isValid(String clientId){
		// account, platform and timestamp
		return clientId.split(separator).length == 3;
	}
	
	private static String getSplitString(String clientId,int i) throws Exception{
		preconditionIsTrue(isValid(clientId), new IllegalArgumentException("ClientId is invalid."));
		return clientId.split(separator)[i];
	}
	
	public static void main(String[] args)throws Exception {
		String res = generateLocalMessageId("user02",IMPlatformType.Android);
		System.out.println(res);
		System.out.println(generateLocalMessageId("user02",IMPlatformType.Android));
		System.out.println(generateLocalMessageId("user02",IMPlatformType.Android));
		System.out.println(generateLocalMessageId("user02",IMPlatformType.Android));
		System.out.println(generateLocalMessageId("user02",IMPlatformType.Android));
		System.out.println(generateLocalMessageId("user02",IMPlatformType.Android).length());
		System.out.println(getAccount(res));
		System.out.println(getPlatform(res));
		System.out.println(getBirthday(res));
		System.out.println(getBirthdayFormatter(res));
	}
	
	private static void preconditionIsTrue(Boolean b, Exception ex)throws Exception{
		if(!b) throw ex;
	}
}
