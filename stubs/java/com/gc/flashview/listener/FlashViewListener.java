/*
 * Stand-in for FlashView (com.gc.flashview; not a published artifact): told the index of the
 * banner image that was tapped.
 */
package com.gc.flashview.listener;

public interface FlashViewListener {
	void onClick(int position) throws Exception;
}
