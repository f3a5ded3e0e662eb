/*
 * Thirteen platform constants; without an overridden toString, each prints and parses by its
 * exact, case-sensitive name.
 */
package cn.torsalio.im.utils;

public enum IMPlatformType {
	Android,AndroidPad,iPad,iPhone,WindowsPhone,iOS,Web,Mac,Pc,Linux,Backend,Unknown,None
}
