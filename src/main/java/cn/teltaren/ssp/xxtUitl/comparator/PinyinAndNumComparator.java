/*
 * Orders contact objects by their lowercased pinyin: first by the leading character, then, when
 * that matches, by letters and by the numeric value of the digits, so a name ending in 9 sorts
 * before one ending in 10. Each argument must be a ContactsInformation.
 */
package cn.teltaren.ssp.xxtUitl.comparator;

import cn.teltaren.xxt.bean.ContactsInformation;

import java.util.Comparator;

/**
 * 拼音和数字类型排序
 * 
 */
public class PinyinAndNumComparator implements Comparator<Object> {
	
	@Override
	public int compare(Object lhs, Object rhs) {
		String lhsString = ((ContactsInformation)lhs).getPinyin().toString().toLowerCase();
		String rhsString = ((ContactsInformation)rhs).getPinyin().toString().toLowerCase();
		// An empty pinyin becomes a single space so that charAt(0) has a character to read; the
		// space sorts before any digit or letter.
		lhsString = lhsString.length() == 0 ? " " : lhsString;
		rhsString = rhsString.length() == 0 ? " " : rhsString;
		if(lhsString.charAt(0) > rhsString.charAt(0)){
			return 1 ;
		}else if(lhsString.charAt(0) < rhsString.charAt(0)){
			return -1 ;
		}else{
			// With a leading digit ('0' to '9'), only the digits of each string are compared, as
			// numbers, and letters are ignored, so "1a" and "1b" compare equal.
			if(lhsString.charAt(0) > 47 && lhsString.charAt(0) < 58){
				lhsString = lhsString.replaceAll("[^0-9]", "");
				rhsString = rhsString.replaceAll("[^0-9]", "");
				Long longlhsString = Long.valueOf("0");
				 try {
					  // If either side has no digits or too many for a long, parsing throws and
					  // the difference stays 0, so the result is 0. Equal numbers also
					  // return 0.
					  longlhsString = Long.valueOf(lhsString)-Long.valueOf(rhsString);
					 } catch (Exception e) {}

				if(longlhsString > 0){
					return 1;
				}else if(longlhsString < 0){
					return -1;
				}else{
					return 0;
				}
			}else{
				String lhschars = lhsString.replaceAll("[0-9]", "");
				String rhschars = rhsString.replaceAll("[0-9]", "");
				
				// Example "a10" against "a9": the letters "a" and "a" match, so the digits decide;
				// 10 minus 9 is positive, so "a9" comes first.
				int res = lhschars.compareToIgnoreCase(rhschars);
				if(res != 0){
					return res;
				}else{
					lhsString = lhsString.replaceAll("[^0-9]", "");
					rhsString = rhsString.replaceAll("[^0-9]", "");
					
					if(lhsString.equals(rhsString)){
						return 0;
					}
					
					// When the letters are equal, a string with no digits sorts before one that
					// has digits.
					if("".equals(lhsString)){
						return -1;
					}
					if("".equals(rhsString)){
						return 1;
					}
					
					Long longlhsString = Long.valueOf("0");
					try {
						  longlhsString = Long.valueOf(lhsString)-Long.valueOf(rhsString);
						 } catch (Exception e) {}

					if(longlhsString > 0){
						return 1;
					}else if(longlhsString < 0){
						return -1;
					}else{
						return 0;
					}
				}
			}
		}
	}
}
