/*
 * Holds shared constants for contact selection and nearby screens: key strings, labels for
 * discussion groups, individuals and public accounts, a discussion-group marker of 1000, a page
 * size of 10, and colors. The colors are computed by Color.rgb at class load as opaque packed ARGB
 * ints.
 */
package cn.teltaren.xxt.config;

import android.graphics.Color;

/**
 * 在部门向联系人选择时候的一些全局变量
 *
 */
public class XXTFinalString {
	//存放通讯录信息标识的常量的字符串 
	public static final String FROMEIDENTIFY="formIdentify";
	/**
	 * FROMEIDENTIFY's name and value are spelled differently ("formIdentify"), so refer to these
	 * keys through the constants rather than retyping them.
	 */
	public static final String BUSINESSTYPE="businessType";
	//讨论组的标识
	public static final int DISCUSSIONIDENTIFY=1000;
	//讨论组字符串
	public static final String DISCUSSIONSTRING="讨论组";
	public static final String PERSONSTRING="个人";
	public static final String PUBLICACCOUNTSTRING="公众号";
	public static final String NOLOGINTYPE="type";
	//订单列表数据的条目数 用于学习界面点击订购传值
	public static final int ISTUDYDATASIZE=10;
	
	//广东RGB特殊值
	public static final int GUANGDONGRGB = Color.rgb(66, 117, 22);
	//浙江RGB特殊值
	public static final int ZHEJIANGRGB =Color.rgb(43, 157, 209);
	//爱上励志通RGB
	public static final  int ENBLERGB=Color.rgb(146,146,146);
		//爱上励志通URL
	public static final String I_STUDY_MESSAGE_URL = "http://content.example/";
	
}
