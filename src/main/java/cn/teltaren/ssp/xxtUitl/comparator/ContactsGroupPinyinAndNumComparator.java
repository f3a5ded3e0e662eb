/*
 * Orders ContactsGroups by their lowercased pinyin text. The first character decides; on a tie,
 * the digits in each name, read as one number, decide. Empty text becomes a single space, which
 * sorts before digits and letters.
 */
package cn.teltaren.ssp.xxtUitl.comparator;

import cn.teltaren.xxt.bean.ContactsGroups;

import java.util.Comparator;

/**
 * 对通讯录组名称按拼音首字母排序，首字母相同时再按名称中的数字排序
 *
 */
public class ContactsGroupPinyinAndNumComparator implements Comparator{
	@Override
	public int compare(Object arg0, Object arg1) {
		
		// Casts without a type check, so both arguments must be ContactsGroups.
		ContactsGroups user1 = (ContactsGroups) arg0;
		ContactsGroups user2 = (ContactsGroups) arg1;
		
		//完整字符串(其中包括中文+其他字符)
		String name1 = user1.getPinyin().toString().toLowerCase();
		String name2 = user2.getPinyin().toString().toLowerCase();
		
		//字符串为 空,转换ascii为32 使其排在中文前面
		if (name1.length() == 0 ) {
			name1=" ";
		}
		if (name2.length() == 0 ) {
			name2=" ";
		}
	    // Compared by char value, so digits (48 to 57) come before lowercase letters (97 to 122).
	    if(name1.charAt(0) > name2.charAt(0)){  
	           return 1;  
	     } else if(name1.charAt(0) < name2.charAt(0)){                         
	           return -1;  
	     }else{  //name1.charAt(0) == name2.charAt(0)
	    	// 排除汉字的影响，否则比较的时候会出问题
            // ascii为0~9"对应的是48~57     ascii为ABC"对应的是65~90  "/"为47          ":"为58
	    	if(name1.charAt(0) > 47  &&  name1.charAt(0) < 58 ){
	    		// Names starting with a digit compare by all their digits as one number. A larger
	    		// first number gives 1; equal numbers and parse failures (no digits, beyond
	    		// long range) give 0.
	    		String name1PureNum = name1.replaceAll("[^0-9]", "");
	    		String name2PureNum = name2.replaceAll("[^0-9]", "");
	    		Long pureNum = (long) 0;
	    		try{
	    			pureNum = Long.valueOf(name1PureNum) - Long.valueOf(name2PureNum);
	    		}catch (Exception e) {
				}
	    		// A negative difference falls through to the final -1.
	    		if(pureNum > 0){
	    			return 1;
	    		}else if(pureNum == 0){
	    			return 0;
	    		}
	    	}else{
	    		 // For a non-digit first character, the text with its digits removed is compared
	    		 // first, so "a2b" and "ab" tie here and their digits decide.
	    		 int chinessNum = name1.replaceAll("[0-9]", "").compareToIgnoreCase(name2.replaceAll("[0-9]", ""));
	    		 if (chinessNum != 0 ) {
					return chinessNum;
				 }
	    		 
	    		 String name1PureNum = name1.replaceAll("[^0-9]", "");
		    	 String name2PureNum = name2.replaceAll("[^0-9]", "");
		    	 if(name1PureNum.equals(name2PureNum)){
			     	  return 0;
			     }else{
			    	// A name with no digits sorts before one with digits, so "ab" comes before
			    	// "a2b".
			    	if("".equals(name1PureNum)){
			    		return -1;
			    	}else if("".equals(name2PureNum)){
			    		return 1;
			    	}else{
			    		Long pureNum = (long) 0;
			    		try{
			    			// For example, "b10" against "b9" gives 10 - 9 = 1 and returns 1,
			    			// while "b9" against "b10" reaches the final -1.
			    			pureNum = Long.valueOf(name1PureNum) - Long.valueOf(name2PureNum);
			    		}catch (Exception e) {
						}
			    		if(pureNum > 0){
			    			return 1;
			    		}
			    	}
			     }
	    	 }
	    }
	        // Reached whenever no branch above returned, including a smaller first character and a
	        // negative or failed digit comparison.
	        return -1;
	}
}
