/*
 * Builds and parses client ids of the form area::account::platform::millis, where millis is the
 * creation time from System.currentTimeMillis. Each getter first checks through isValid that there
 * are exactly four parts, then returns one part by position.
 */
package cn.torsalio.im.common;

import java.text.SimpleDateFormat;
import java.util.Date;

final public class IMClientIds {
	public static final String separator="::";
	/**
	 * replaceAll swaps each underscore for the separator, giving "%s::%s::%s::%s".
	 */
	public static final String formatter="%s_%s_%s_%s".replaceAll("_", separator);
	
	/**
	 * An area or account containing "::" is rejected with IllegalArgumentException, since it would
	 * shift every later part. For "xyy", "user01" and Android the result is
	 * "xyy::user01::Android::" followed by the current millis. Two calls within one millisecond
	 * give the same id.
	 */
	public static String generateClientId(String accountArea, String account,IMPlatformType platform)throws Exception{
		preconditionIsTrue(!accountArea.contains(separator), 
				new IllegalArgumentException("Param 'accountArea' is invalid. Should not contain '$separator'.".replace("$separator", separator)));
		preconditionIsTrue(!account.contains(separator), 
				new IllegalArgumentException("Param 'account' is invalid. Should not contain '$separator'.".replace("$separator", separator)));
		
		return String.format(formatter,accountArea,account,platform,System.currentTimeMillis());
	}
	
	public static String getEntireAccount(String clientId)throws Exception{
		return new StringBuilder(getAccountArea(clientId)).append(separator).append(getAccount(clientId)).toString();
	}
	
	public static String getAccountArea(String clientId)throws Exception{
		return getSplitString(clientId, 0);
	}

	public static String getAccount(String clientId)throws Exception{
		return getSplitString(clientId, 1);
	}
	
	public static IMPlatformType getPlatform(String clientId) throws Exception{
		return IMPlatformType.valueOf(getSplitString(clientId, 2));
	}

	public static long getBirthday(String clientId)throws Exception{
		// Parses the last part as a decimal long; a non-numeric part throws NumberFormatException.
		return new Long(getSplitString(clientId, 3));
	}
	
	public static String getBirthdayFormatter(String clientId)throws Exception{
		return getBirthdayFormatter(clientId,null);
	}

	public static String getBirthdayFormatter(String clientId,String pattern)throws Exception{
		if(pattern == null){
			pattern = "yyyy-MM-dd HH:mm:ss";
		}
		// SimpleDateFormat formats in the JVM's default time zone.
		return new SimpleDateFormat(pattern).format(new Date(getBirthday(clientId)));
	}
	
	public static boolean isValid(String clientId){
		// split drops trailing empty strings, so an id ending in "::" counts fewer than four
		// parts. A null id throws NullPointerException.
		return clientId.split(separator).length == 4;
	}
	
	private static String getSplitString(String clientId,int i)throws Exception{
		preconditionIsTrue(isValid(clientId), new IllegalArgumentException("ClientId is invalid."));
		return clientId.split(separator)[i];
	}
	
	public static void main(String[] args)throws Exception {
		String res = generateClientId("xyy", "user01", IMPlatformType.Android);
		java.lang.System.out.println(res);
		java.lang.System.out.println(getEntireAccount(res));
		java.lang.System.out.println(getAccountArea(res));
		java.lang.System.out.println(getAccount(res));
		java.lang.System.out.println(getPlatform(res));
		java.lang.System.out.println(getBirthday(res));
		java.lang.System.out.println(getBirthdayFormatter(res));
		java.lang.System.out.println(generateClientId("xyy", "user01", IMPlatformType.Android));
	}
	
	/**
	 * The caller always builds the exception object, even when the condition holds.
	 */
	private static void preconditionIsTrue(Boolean b, Exception ex)throws Exception{
		if(!b) throw ex;
	}
}
