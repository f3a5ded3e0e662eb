package cn.torsalio.im.utils;

/**
 * This conversation Id should be :<br>
 * <li>conversationId = accountArea + separator + from + separator + to + separator + bizSys + separator + bizType</li>
 * <li>After calculate, "from" never has a smaller hash code than "to".</li>
 */
public final class IMConversationIds {

    public static final String separator = "::";

    public final static String formatter = "%s_%s_%s_%s_%s".replaceAll("_", separator);

    /**
     * Generate a conversation Id for group chat. The group Id and an empty string take the
     * from and to places, ordered by hash code as for private conversations.
     */
    public static String generateConversationId_Group(String accountArea, String groupId,
                                                      String bizSys, String bizType) throws Exception {
        String to = "";
        // Puts the group id in "from" unless its hash is below that of "", which is 0, so negative
        // hashes swap the group id into "to".
        if ("".hashCode() > groupId.hashCode()) {
            to = groupId;
            groupId = "";
        }
        // When "to" is the empty string it is the trailing field, and split drops it, so isValid
        // rejects this id and the getters throw for it.
        return String.format(formatter, accountArea, groupId, to, bizSys, bizType);
    }

    /**
     * Generate a conversation Id Using for two user to chat with each other in private. <li>The account
     * with the larger hash code takes the from place.</li>
     */
    public static String generateConversationId_Private(String accountArea,
                                                        String exchangeAccount, String otherAccount,
                                                        String bizSys, String bizType) {
        String from = null;
        String to = null;
        // Equal hashes, including the same account twice, put otherAccount in "from", so the id is
        // the same whichever side calls it; accounts with colliding hashes still depend on
        // argument order.
        if (exchangeAccount.hashCode() <= otherAccount.hashCode()) {
            // reverse
            to = exchangeAccount;
            from = otherAccount;
        } else {
            from = exchangeAccount;
            to = otherAccount;
        }
        return String.format(formatter, accountArea, from, to, bizSys, bizType);
    }

    /** Get account area from conversation Id. */
    public static String getAccountArea(String conversationId) throws Exception {
        return getSplitString(conversationId, 0);
    }

    /** Get anotherSide of this conversation. Will be "" generally if conversation is for group. */
    public static String getAnotherSide(String conversationId, String myAccount) throws Exception {
        // If myAccount is the from side the other side is "to", otherwise "from"; an account on
        // neither side yields "from".
        return getBothSide(conversationId)[getBothSide(conversationId)[0].equals(myAccount) ? 1 : 0];
    }

    /** Get bizSys . */
    public static String getBizSys(String conversationId) throws Exception {
        return getSplitString(conversationId, 3);
    }

    /** Get bizType. */
    public static String getBizType(String conversationId) throws Exception {
        return getSplitString(conversationId, 4);
    }

    /** Get the both side of conversation. Will be "" generally if conversation is for group. */
    public static String[] getBothSide(String conversationId) throws Exception {
        return new String[] { getFrom(conversationId), getTo(conversationId) };
    }

    /** Get the from side of conversation. */
    public static String getFrom(String conversationId) throws Exception {
        return getSplitString(conversationId, 1);
    }

    // Get split string from conversationId String. Index is valid in the spilt array.
    private static String getSplitString(String conversationId, int index) throws Exception {
        preconditionIsTrue(isValid(conversationId),
                           new IllegalArgumentException("conversationId is invalid."));
        return conversationId.split(separator)[index];
    }

    /** Get the to side of conversation. */
    public static String getTo(String conversationId) throws Exception {
        return getSplitString(conversationId, 2);
    }

    // Verify the format.
    public static boolean isValid(String conversationId) {
        // Null or empty ids are rejected before splitting; any id whose last field is empty fails
        // the length test because split drops trailing empty strings.
        return conversationId == null || conversationId.isEmpty() ? false : conversationId.split(separator).length == 5;
    }

    public static void main(String[] args) throws Exception {
        String conversationIdPrivate = generateConversationId_Private("xyy", "alice", "bob",
                                                                      "zjj", "private");
        String conversationIdPrivate2 = generateConversationId_Private("xyy", "alice", "bob",
                                                                      "zjj", "private");
        String conversationIdPrivate3 = generateConversationId_Private("xyy", "bob", "alice",
                                                                       "zjj", "private");
        String conversationIdPrivate4 = generateConversationId_Private("xyy", "alice", "alice",
                                                                      "zjj", "private");
        System.out.println(conversationIdPrivate);
        System.out.println(conversationIdPrivate2);
        System.out.println(conversationIdPrivate3);
        System.out.println(conversationIdPrivate4);
        System.out.println(getAccountArea(conversationIdPrivate));
        System.out.println(getFrom(conversationIdPrivate));
        System.out.println(getTo(conversationIdPrivate));
        System.out.println(getAnotherSide(conversationIdPrivate, "alice"));
        System.out.println(getBizSys(conversationIdPrivate));
        System.out.println(getBizType(conversationIdPrivate));
    }

    // If the param is false, throw an exception.
    private static void preconditionIsTrue(Boolean param1, Exception e) throws Exception {
        if (!param1) {
            throw e;
        }
    }

}
