/*
 * Sorts maps by their time value parsed as a long, descending, treating a missing time as 0.
 */
package cn.teltaren.xxt.utils;

import java.util.Comparator;
import java.util.Map;

public class MapComparator implements Comparator<Map<String, String>> {

	@Override
	public int compare(Map<String, String> lhs, Map<String, String> rhs) {
		String b1 = lhs.get("time");
		String b2 = rhs.get("time");
		if(b1 == null){
			b1="0";
		}
		if(b2 == null){
			b2="0";
		}
		long o1 = Long.parseLong(b1);
		long o2 = Long.parseLong(b2);
		// Equal times return 0.
		if (o1 == o2) {
			return 0;
		} else if (o1 < o2) {
			return 1;
		} else {
			return -1;
		}
	}
}
