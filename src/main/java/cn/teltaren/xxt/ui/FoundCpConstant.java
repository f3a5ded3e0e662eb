/*
 * Int codes compared against an entry's type on the found page; the private constructor keeps the
 * class from ever being instantiated.
 */
package cn.teltaren.xxt.ui;

/**
 * The kinds of a CP (partner app) entry on the found page: what a login to the app was asked for
 * (a course of the list), and the states of a study record that reopen its course.
 */
public final class FoundCpConstant {

	/** A course of the found page's list: its login opens the app. */
	public static final int HOMEWORKTYPE2 = 2;
	/** A study record still open: a tap logs in to its course again. */
	public static final int HOMEWORKTYPE3 = 3;
	/** A study record to be continued: a tap logs in to its course again. */
	public static final int HOMEWORKTYPE7 = 7;

	private FoundCpConstant() {
	}
}
