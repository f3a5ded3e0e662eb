/*
 * Holds the preference file name and the app version name, which is read once when the interface
 * is first initialised.
 */
package cn.teltaren.xxt.preference;

import cn.teltaren.xxt.ui.BaseApplication;

public interface AccountPreferencesConstants
{ 
	public final String ACCOUNT_ID = "account_id";
	public final String VERSION = BaseApplication.getBaseApplication().getVersionName();
}
