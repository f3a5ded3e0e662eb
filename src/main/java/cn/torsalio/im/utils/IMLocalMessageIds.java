package cn.torsalio.im.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * An identification for unique message. <li>messageId: account + separator + platform +
 * separator + birthday</li>
 */
public final class IMLocalMessageIds {

    // the string used to separate messageId infos.
    public final static String separator = "::";

    // messageId = account + separator + platform + separator + timeMillis
    public final static String formatter = "%s_%s_%s".replaceAll("_", separator);

    /** Generate a unique message Id. */
    public static String generateLocalMessageId(String account) {
        // Ids generated here always carry the Android platform.
        return generateLocalMessageId(account, IMPlatformType.Android);
    }

    /** Get account from unique message Id. */
    public static String getAccount(String messageId) throws Exception {
        return getSplitString(messageId, 0);
    }

    /** Get birthday from unique message Id. Return long type. */
    public static long getBirthday(String messageId) throws Exception {
        return new Long(getSplitString(messageId, 2));
    }

    /**
     * Get birthday formatter from unique message Id. Default format pattern is
     * 'yyyy-MM-dd HH:mm:ss'.
     */
    public static String getBirthdayFormatter(String messageId) throws Exception {
        return getBirthdayFormatter(messageId, null);
    }

    /** Get platform from unique message Id. */
    public static IMPlatformType getPlatform(String messageId) throws Exception {
        return IMPlatformType.valueOf(getSplitString(messageId, 1));
    }

    // Get split string from messageId String. Index is valid in the spilt array.
    private static String getSplitString(String messageId, int index) throws Exception {
        // An invalid id fails with the message "ClientId is invalid.", shared with the client id
        // helper.
        preconditionIsTrue(isValid(messageId), new IllegalArgumentException("ClientId is invalid."));
        return messageId.split(separator)[index];
    }

    // Verify the format.
    public static boolean isValid(String messageId) {
        // No null check here, unlike the conversation id helper, so a null id throws
        // NullPointerException.
        return messageId.split(separator).length == 3;
    }

    public static void main(String[] args) throws Exception {
        String messageId = generateLocalMessageId("alice", IMPlatformType.Android);
        System.out.println(messageId);
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android));
        System.out.println(generateLocalMessageId("alice", IMPlatformType.Android).length());
        System.out.println(getAccount(messageId));
        System.out.println(getPlatform(messageId));
        System.out.println(getBirthday(messageId));
        System.out.println(getBirthdayFormatter(messageId));
    }

    // If the param is false, throw an exception.
    private static void preconditionIsTrue(Boolean param1, Exception e) throws Exception {
        if (!param1) {
            throw e;
        }
    }

    /** Generate a unique message Id. */
    private static String generateLocalMessageId(String account, IMPlatformType platform) {
        // Two ids made for the same account in the same millisecond are identical; an account
        // containing "::" gives an id that isValid rejects.
        return String.format(formatter, account, platform, System.currentTimeMillis());
    }

    /** Get birthday formatter from unique message Id. */
    public static String getBirthdayFormatter(String messageId,
                                              String dateTimeFormatterPattern) throws Exception {
        // A null pattern selects "yyyy-MM-dd HH:mm:ss" in the default time zone.
        String pattern = dateTimeFormatterPattern == null ? "yyyy-MM-dd HH:mm:ss" : dateTimeFormatterPattern;
        return new SimpleDateFormat(pattern).format(new Date(getBirthday(messageId)));
    }

}
