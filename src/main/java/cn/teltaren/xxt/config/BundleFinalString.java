package cn.teltaren.xxt.config;

/**
 * @Description:群发短信常量包
 */
public class BundleFinalString {

	// 传递Contacts的key值
	public final static String CAONTACTSNAME = "contactsName";
	// 传递发送标识的key值
	public final static String FROMEIDENTIFY = "formIdentify";
	// 传递个人联系人的key值
	public final static String PERSONCONTACTS = "personContacts";
	// 传递群组联系人的key值
	public final static String GROUPCONTACTS = "groups";
	// 打开相册选中的图片
	public final static String ALBUM_SELECTED_PICTURE = "albumSelectedPicture";
	// 讨论组常量值
	public final static String DISCUSSIONSTRING = "讨论组";
	// 公众号常量值
	public final static String PUBLICACCOUNTSTRING = "公众号";
	// 人员常量值
	public final static String PERSONSTRING = "个人";
	// 讨论组标识常量
	public final static int DISCUSSIONIDENTIFY = 1000;
}
