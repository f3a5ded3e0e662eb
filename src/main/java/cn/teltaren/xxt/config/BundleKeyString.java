/*
 * String constants used as keys when one Activity passes values to another, plus Chinese display
 * labels for personal, public-account and discussion-group contacts.
 */
package cn.teltaren.xxt.config;

/**
 * 此类定义的是Activity 传参过程用到的一些常量.
 *
 */

public class BundleKeyString {


	/**
	 * The key's text is formIdentify, so both sides of a transfer must use this constant rather
	 * than retyping a literal from the name.
	 */
	public static final String FROMEIDENTIFY="formIdentify";
	//个人账号字符串
	public static final String PERSONSTRING = "个人";
	//公众号字符串
	public static final String PUBLICACCOUNTSTRING = "公众号";
	//讨论组字符串
	public static final String DISCUSSIONSTRING = "讨论组";


	/*相册选取图片*/
	public static final String PICTURE_MAX_COUNT = "pictureMaxCount";
	public static final String ALBUM_SELECTED_PICTURE = "albumSelectedPicture";

	/*联系人*/
	//联系人姓名
	public static final String CAONTACTSNAME = "contactsName";
	//个人联系人列表
	public static final String PERSONCONTACTS = "personContacts";
	//群组联系人列表
	public static final String GROUPCONTACTS = "groups";

}
