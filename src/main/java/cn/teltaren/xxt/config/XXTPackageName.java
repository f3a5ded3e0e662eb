/*
 * Holds package-name constants for the app's release variants, plus GDXXTPK, which is read from
 * the application config once, when this class is first initialized.
 */
package cn.teltaren.xxt.config;

import cn.teltaren.xxt.application.QtsppApplication;

public class XXTPackageName {

	// 正式版本包名
	public static final String officialPackage = "cn.teltaren.xxt.guangdong";
	// 测试版本包名
	public static final String testPackage = "cn.teltaren.xxt.guangdong.test";
	// 预生产版本包名
	public static String prePackage = "cn.teltaren.xxt.guangdong.pre_online";
	// 生产版本
	public static final String releasePackage = "cn.teltaren.xxt.guangdong.relese";
	


	public static String GDXXTPK = QtsppApplication.getConfig().getPkName();


}
