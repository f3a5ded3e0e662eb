package cn.teltaren.ssp.xxtUitl.url;

/** 
 * @ClassName: ApkUrl 
 * @Description:  get apk url 
 *  
 */

public class ApkUrl {
	
	/**
	 * Constant base address for the GD apk download.
	 */
	public static final String GD = "http://app.campus-app.example";
}
