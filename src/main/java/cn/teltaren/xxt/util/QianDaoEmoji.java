/*
 * Holds two parallel static arrays of ten strings each, paired by index.
 */
package cn.teltaren.xxt.util;

public class QianDaoEmoji {
	
	public static String picStr[] = new String[]{"悲伤","大笑","烦恼","惊讶","生病","思考","偷笑","星星","愉快","装酷"};
	public static String picStr1[] = new String[]{"080","081","082","083","084","085","086","087","088","089"};
			
}
