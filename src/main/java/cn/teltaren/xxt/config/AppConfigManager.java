/*
 * A lazily created singleton that holds no state of its own; it passes the saving and clearing of
 * the class list straight through to the ShareData instance.
 */
package cn.teltaren.xxt.config;

import cn.teltaren.xxt.bean.ClassList;

/**
 * The app's kept settings and choices. The classes chosen for a new school notice are the ones
 * ShareData keeps (getClassList): the class picker saves them here, the notice screen reads them
 * there.
 */
public class AppConfigManager {

	private static AppConfigManager instance;

	private AppConfigManager() {
	}

	/**
	 * Synchronized so that two first calls at the same moment can't each create an instance.
	 */
	public static synchronized AppConfigManager getInstance() {
		if (instance == null) {
			instance = new AppConfigManager();
		}
		return instance;
	}

	/** Keeps the chosen classes for the notice screen. */
	public void saveClassList(ClassList classList) {
		ShareData.getInstance().setClassList(classList);
	}

	/** Empties the kept classes in place, as the notice screen does when it is left. */
	public void clearClassList() {
		ShareData.getInstance().cleanClassList();
	}
}
