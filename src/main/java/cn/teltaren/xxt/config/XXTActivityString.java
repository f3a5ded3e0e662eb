/*
 * Holds string constants whose values are simple activity class names; the class has no behavior
 * of its own.
 */
package cn.teltaren.xxt.config;

public class XXTActivityString {
	public final static String EntryActivity="EntryActivity";
	public final static String HOMESCHOOLMAINACTIVITY="HomeSchoolMainActivity";
	public final static String GROUPCONTACTSACTIVITY="GroupContactsActivity";
	public final static String MSGACTIVITY="MsgActivity";
	public final static String STUDYACTIVITY="StudyActivity";
	public final static String XIAOYUANACTIVITY="XiaoYuanActivity";
	public final static String MEACTIVITY="MeActivity";
	public final static String FOUNDACTIVITY="FoundActivity";
	public final static String INFORMATIONACTIVITY="InformationActivity";
	/**
	 * The value ends in upper-case "ACTIVITY", unlike the other values, so exact comparisons must
	 * use that spelling.
	 */
	public final static String GrowTreeACTIVITY="GrowTreeACTIVITY";
	public final static String HUDONGMESACTIVITY="HuDongMsgActivity";

}
