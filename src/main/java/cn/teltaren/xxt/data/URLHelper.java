/*
 * Builds request URLs once, when the class is first loaded, by taking the server address from
 * ShareData's config and joining it with http and the path for each area. Every derived URL is
 * computed from ROOT_URL at that moment. The config address must therefore be ready before
 * anything touches this class, and later changes to the config or to ROOT_URL never reach the
 * derived fields.
 */
package cn.teltaren.xxt.data;

public class URLHelper {
 
	public static final String VERSION = "gd";
	 
	/**
	 * If getAddress returns null, string concatenation turns it into the text null, and every URL
	 * built below carries null as its host.
	 */
	private static String url = ShareData.getInstance().getConfigRead().getAddress();
	
	
	/**
	 * Public and not final, but LOGIN_URL and the rest copied its value during class
	 * initialisation, so reassigning it later changes only ROOT_URL itself.
	 */
	public static String ROOT_URL = "http://"+url;
	private static String MOBILE_ADS = "/mobile/pull";
	private static String LOGIN_MOBILE = MOBILE_ADS + "/login"; 
	private static String MSG_MOBILE = MOBILE_ADS + "/messages";  
	private static String CONTACTS_MOBILE = MOBILE_ADS + "/contacts";  
	private static String HOMESCHOOLE_MOBILE = MOBILE_ADS + "/jxq";   
	private static String CLASSALBUM_MOBILE = MOBILE_ADS + "/albums"; 
	public static String HOMEFUJIAN_MOBILE = MOBILE_ADS + "/main"; 
	private static String FOUND_MOBILE = MOBILE_ADS + "/cp";  
	private static String CENTS_MOBILE = MOBILE_ADS+"/cents";    
	private static String ATTENDANCE_MOBILE = MOBILE_ADS+"/attendance";    
	private static String SCHOOL_NOITCE = MOBILE_ADS+"/notice";    
	
	public static String LOGIN_URL = ROOT_URL + LOGIN_MOBILE;  
	public static String MSG_URL = ROOT_URL + MSG_MOBILE;   
	public static String CONTACTS_URL = ROOT_URL + CONTACTS_MOBILE; 
	public static String HOMESCHOOLE_URL = ROOT_URL + HOMESCHOOLE_MOBILE; 
	public static String FOUND_URL = ROOT_URL + FOUND_MOBILE; 
	public static String CENT_URL = ROOT_URL + CENTS_MOBILE;
	public static String ATTENDANCE_URL = ROOT_URL + ATTENDANCE_MOBILE;    
	public static String SCHOOL_NOITCE_URL = ROOT_URL + SCHOOL_NOITCE; 
	public static String HOMEFUJIAN_URL = ROOT_URL + HOMEFUJIAN_MOBILE;     
	
	
	public static String HOMEFUJIAN_URL2 = "http://203.0.113.10:12123/mobile3/pull/combine/main";    
	public static String HOMEFUJIAN_URL3 = "http://203.0.113.20:8384/mobile/pull/combineV2t/main";    
	

	   
	public static String CLASSALBUM_URL = ROOT_URL + CLASSALBUM_MOBILE; 
	
	public static String SENDIMAGE_URL =ROOT_URL+"/mobile/pull/upload"; 
	/**
	 * Same path as SENDIMAGE_URL but with a trailing slash.
	 */
	public static String SENDVOICE_URL =ROOT_URL+"/mobile/pull/upload/"; 
	public static final String BASE_URL = ROOT_URL+"/mobile/pull/basedata"; 
	public static final String OTHERS_URL = ROOT_URL+"/mobile/pull/others"; 
	public static final String BUSINESS_URL = ROOT_URL+"/mobile/pull/cp"; 
	public static final String HOMEWORK_URL = ROOT_URL+"/mobile/pull/homework"; 
	public static final String MODULE_URL = ROOT_URL+"/mobile/pull/modules"; 
	public static final String SCORE_URL = ROOT_URL+"/mobile/pull/exam"; 
	/**
	 * Holds the same value as BASE_URL.
	 */
	public static final String STATISTICS_URL = ROOT_URL+"/mobile/pull/basedata"; 
	
	
	public static final String H5URL ="http://203.0.113.10:12123/mobile3/";
	public static final String HELP_URL = "http://help.example/api/access/xxtCycle.do";
	
	
	public static final String GUANZHUURL = "http://share.example/infomation/xxt/index.html";
	
	public static final String GUANHONGDIANZHUURL = "http://share.example/dock/gd_6/newestPushTime.do";
}
