/*
 * Orders SortModel items by their sort letter: equal letters tie, "@" sorts before any other
 * letter, "#" sorts after any other letter, and other letters compare as strings.
 */
package com.zendeza.cloud.widgets.sortlistview;

import java.util.Comparator;

public class SectionComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel lhs, SortModel rhs) {
		if (lhs.getSortLetter().equals(rhs.getSortLetter())) {
			return 0;
		} else if (lhs.getSortLetter().equals("@") || rhs.getSortLetter().equals("#")) {
			return -1;
		} else if (lhs.getSortLetter().equals("#") || rhs.getSortLetter().equals("@")) {
			return 1;
		} else {
			return lhs.getSortLetter().compareTo(rhs.getSortLetter());
		}
	}

}
