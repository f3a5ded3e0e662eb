/*
 * Builds and parses conversation ids of the form area::from::to::bizSys::bizType. Private ids put
 * the two parties in a fixed order, so both directions map to one id. Getters check for five parts
 * and pick one by position.
 */
package cn.torsalio.im.common;

final public class IMConversationIds {
	public static final String separator="::";
	public static final String formatter="%s_%s_%s_%s_%s".replaceAll("_", separator);
	
	public static String generateConversationId_Private(String accountArea, 
			String strFrom,String strTo,String bizSys,String bizType){
		/**
		 * 使用IHashCode将xy、yx数值转成同一类型。
		 */
		String from,to;
		// The party with the larger hashCode goes first, and equal hashes put strTo first. For
		// "user02" and "user03" the hashes are -836031731 and -836031730. Either call order
		// therefore gives "xyy::user03::user02::zjj::private", and getFrom returns "user03".
		if(strFrom.hashCode() > strTo.hashCode()){
			from=strFrom;
			to=strTo;
		}else{
			from=strTo;
			to=strFrom;
		}
			
		
		return String.format(formatter,accountArea,from,to,bizSys,bizType);
	}
	
	public static String generateConversationId_Group(String accountArea, 
			String strTo,String bizSys,String bizType) throws Exception{
		/**
		 * 使用IHashCode将xy、yx数值转成同一类型。
		 */
		String strFrom="";
		String from,to;
		if(strFrom.hashCode() > strTo.hashCode()){
			from=strFrom;
			to=strTo;
		}else{
			from=strTo;
			to=strFrom;
		}
		return String.format(formatter,accountArea,from,to,bizSys,bizType);
	}
	
	public static String getAccountArea(String conversationId)throws Exception{
		return getSplitString(conversationId, 0);
	}

	public static String[] getBothSide(String conversationId)throws Exception{
		return new String[]{getSplitString(conversationId, 1), getSplitString(conversationId, 2)};
	}

	public static String getAnotherSide(String conversationId,String side)throws Exception{
		// Returns part 2 when side equals part 1, otherwise part 1, so a side not in the id also
		// gets part 1. With the id above and "user02", part 1 is "user03", which is returned.
		return getBothSide(conversationId)[getBothSide(conversationId)[0].equals(side)?1:0];
	}
	
	public static String getFrom(String conversationId) throws Exception{
		return getSplitString(conversationId, 1);
	}
	
	public static String getTo(String conversationId) throws Exception{
		return getSplitString(conversationId, 2);
	}
	
	public static String getBizSys(String conversationId) throws Exception{
		return getSplitString(conversationId, 3);
	}

	public static String getBizType(String conversationId) throws Exception{
		return getSplitString(conversationId, 4);
	}
	
	public static boolean isValid(String conversationId){
		// Unlike the other id classes, null and empty ids are rejected here instead of throwing.
		return conversationId != null && !conversationId.isEmpty() && conversationId.split(separator).length == 5;
	}
	
	private static String getSplitString(String conversationId,int i) throws Exception{
		preconditionIsTrue(isValid(conversationId), new IllegalArgumentException("conversationId is invalid."));
		return conversationId.split(separator)[i];
	}
	
	public static void main(String[] args)throws Exception {
		String res0 = generateConversationId_Private("xyy", "user02", "user03", "zjj", "private");
		
		String res1 = generateConversationId_Private("xyy", "user02", "user03", "zjj", "private");
		String res2 = generateConversationId_Private("xyy", "user03", "user02", "zjj", "private");
		String res3 = generateConversationId_Private("xyy", "user02", "user02", "zjj", "private");
		
		java.lang.System.out.println(res0);
		java.lang.System.out.println(res1);
		java.lang.System.out.println(res2);
		java.lang.System.out.println(res3);
		java.lang.System.out.println(getAccountArea(res0));
		java.lang.System.out.println(getFrom(res0));
		java.lang.System.out.println(getTo(res0));
		java.lang.System.out.println(getAnotherSide(res0,"user02"));
		java.lang.System.out.println(getBizSys(res0));
		java.lang.System.out.println(getBizType(res0));
		
	}
	
	private static void preconditionIsTrue(Boolean b, Exception ex)throws Exception{
		if(!b) throw ex;
	}
}
