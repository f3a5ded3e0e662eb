/*
 * Declares an empty class with no fields, methods or behavior.
 */
package cn.teltaren.xxt.ui.setting;

public class SettingModifyPwdactivity {

}
