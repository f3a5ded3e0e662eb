/*
 * Stand-in for SwipeMenuListView (com.baoyz.swipemenulistview; not served by any registry): fills the
 * menu of a row. The code implements either form (with or without the row's position); the list
 * calls the positioned one, which hands on to the other.
 */
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	default void create(SwipeMenu menu) {
	}

	/**
	 * Stub-only form; the library declares just create(SwipeMenu).
	 */
	default void create(int position, SwipeMenu menu) {
		create(menu);
	}
}
