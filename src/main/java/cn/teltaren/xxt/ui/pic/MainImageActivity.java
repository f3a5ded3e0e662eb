/*
 * Holds one process-wide mutable list that any code can read and write directly.
 */
package cn.teltaren.xxt.ui.pic;

import java.util.ArrayList;
import java.util.List;

/** The pictures taken with the camera for the message being written (their file paths). */
public class MainImageActivity {

	public static List<String> imgUrlList = new ArrayList<String>();
}
