package cn.torsalio.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An identification for unique client. <li>clientId = {@link IMClientIds#getAccountArea(String)} + "::" +
 * {@link IMClientIds#getAccount(String)} + "::" + {@link IMClientIds#getPlatform(String)} + "::" +
 * {@link IMClientIds#getBirthday(String)}</li> <li>
 * {@link IMClientIds#getEntireAccount(String)} = {@link IMClientIds#getAccountArea(String)} + "::" +
 * {@link IMClientIds#getAccount(String)}</li>
 */
public final class IMClientIds {

	private final static String TAG = IMClientIds.class.getSimpleName();
	
    // the string used to separate clientId infos.
    public final static String          separator               = "::";
    // clientId = accountArea + separator + account + separator + platform + separator + timeMillis
    public final static String          formatter               = "%s_%s_%s_%s".replaceAll("_", separator);
    
    /** Generate a unique client Id. */
    public static String generateClientId(String accountArea, String account, IMPlatformType platform) throws Exception {
        // Neither part may contain "::" or the id would split into more than four fields and fail
        // isValid.
        preconditionIsTrue(!accountArea.contains(separator),
                           new IllegalArgumentException("Param 'accountArea' is invalid. Should not contain '$separator'.".replace("$separator",
                                                                                                                                  separator)));
        preconditionIsTrue(!account.contains(separator),
                           new IllegalArgumentException("Param 'account' is invalid. Should not contain '$separator'.".replace("$separator",
                                                                                                                               separator)));
        // The platform is written by its enum name, which getPlatform reads back with valueOf; the
        // last field is the current time in milliseconds, so two calls within one millisecond give
        // the same id.
        String clientId = String.format(formatter, accountArea, account, platform, System.currentTimeMillis());
        IMLogUtils.d(TAG, "generateClientId clientId:"+clientId);
        return clientId;
    }

    /** Get account from unique client Id. */
    public static String getAccount(String clientId) throws Exception {
        return getSplitString(clientId, 1);
    }

    /** Get account area from unique client Id. */
    public static String getAccountArea(String clientId) throws Exception {
        return getSplitString(clientId, 0);
    }

    /** Get birthday from unique client Id. Return long type. */
    public static long getBirthday(String clientId) throws Exception {
        // Throws NumberFormatException if the fourth field is not a number.
        return new Long(getSplitString(clientId, 3));
    }

    /**
     * Get birthday formatter from unique client Id. Default format pattern is
     * 'yyyy-MM-dd HH:mm:ss'.
     */
    public static String getBirthdayFormatter(String clientId) throws Exception {
        return getBirthdayFormatter(clientId, null);
    }

    /** Get entire account from unique client Id. */
    public static String getEntireAccount(String clientId) throws Exception {
        return new StringBuilder(getAccountArea(clientId)).append(separator).append(getAccount(clientId)).toString();
    }

    /** Get platform from unique client Id. */
    public static IMPlatformType getPlatform(String clientId) throws Exception {
        return IMPlatformType.valueOf(getSplitString(clientId, 2));
    }

    // Get split string from clientId String. Index is valid in the spilt array.
    private static String getSplitString(String clientId, int index) throws Exception {
        preconditionIsTrue(isValid(clientId), new IllegalArgumentException("ClientId is invalid."));
        // String.split takes a regex; "::" has no special characters, so it splits literally.
        return clientId.split(separator)[index];
    }

    // Verify the format.
    public static boolean isValid(String clientId) {
        // Trailing empty fields are dropped by split, so an id ending in an empty field counts as
        // fewer than four parts; a null id throws here.
        return clientId.split(separator).length == 4;
    }

    public static void main(String[] args) throws Exception {
        String clientId = generateClientId("xyy", "carol", IMPlatformType.Android);
        System.out.println(clientId);
        System.out.println(getEntireAccount(clientId));
        System.out.println(getAccountArea(clientId));
        System.out.println(getAccount(clientId));
        System.out.println(getPlatform(clientId));
        System.out.println(getBirthday(clientId));
        System.out.println(getBirthdayFormatter(clientId));
    }

    // If the param is false, throw an exception.
    private static void preconditionIsTrue(Boolean param1, Exception e) throws Exception {
        if (!param1) {
            throw e;
        }
    }

    /** Get birthday formatter from unique client Id. */
    public static String getBirthdayFormatter(String clientId,
                                              String dateTimeFormatterPattern) throws Exception {
        // A null pattern selects the default; the date is shown in the device's default time zone.
        String pattern = dateTimeFormatterPattern == null ? "yyyy-MM-dd HH:mm:ss" : dateTimeFormatterPattern;
        return new SimpleDateFormat(pattern).format(new Date(getBirthday(clientId)));
    }

}
