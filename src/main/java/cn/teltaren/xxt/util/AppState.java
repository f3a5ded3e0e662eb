/*
 * Holds two process-wide mutable fields that other classes read and write directly, with no
 * synchronization around them.
 */
package cn.teltaren.xxt.util;

/**
 * State of the class picker that outlives its screen: state is 1 while it picks from the
 * contacts (no group type given) and -1 otherwise and once it is left; selectedNames holds the
 * names of the classes last loaded, each followed by a comma.
 */
public class AppState {

	public static int state = -1;

	public static StringBuffer selectedNames = new StringBuffer();
}
