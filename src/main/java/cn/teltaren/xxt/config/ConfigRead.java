/*
 * Loads app settings once from a .properties file in the assets folder and keeps them in a lazily
 * created process-wide singleton. getInstance only creates the object, so a caller must run
 * parsingConfig before the getters return anything but Java defaults (null, 0, false). Parsing
 * reads the first .properties asset and lets the installed package name pick the server address
 * keys. It also resolves numbered database-class entries to Class objects. Setters can override
 * any loaded value until the next parse replaces it.
 */
package cn.teltaren.xxt.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class ConfigRead {
	private Context mContext;
	private Properties properties;
	private String beanPackageName;
	private String address;
	private boolean debug;
	private List<Class<?>> databaseClass;
	private String databaseName;
	private int databaseVersion;
	
	private boolean isHttps;
	private boolean platformBug;
	private String platformAddress;
	private int timeoutFile;
	private String pkName;

	private boolean isSendJson;
	
	/** 协议版本 */
	private String protocolVersion;
	/** 子版本号*/
	private int subversion;
	/**交互方式*/
	private int ismqtt;
	private int deletedata;

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile ConfigRead read;
	
	private ConfigRead(){}
	
	/**
	 * Creates the instance on the first call only, and the context passed to any later call is
	 * ignored. It does not parse, so call parsingConfig once after the first getInstance.
	 */
	public static ConfigRead getInstance(Context context){
		if(read == null){
			synchronized (ConfigRead.class) {
				if(read == null){
					read = new ConfigRead(context);
				}
			}
		}
		return read;
	}
	
	/**
	 * Splits one comma-separated value and loads each name as a class inside beanPackageName; an
	 * empty value adds nothing. A ClassNotFoundException escapes to parsingConfig, which then
	 * stops loading any further classes.
	 */
	private void parsingDataClassList(String name) throws ClassNotFoundException{
		if("".equals(name)){
			return;
		}
		String[] names = name.split(",");
		for(String objectForName : names){
			// Example: package a.b with value User,Group loads a.b.User and then a.b.Group, in
			// that order.
			this.databaseClass.add(Class.forName(beanPackageName+"."+objectForName));
		}
	}
	private ConfigRead(Context context){
		this.mContext = context;
	}
	
	/**
	 * Parses the first asset in the asset root whose name ends in .properties, in listing order,
	 * and ignores any others; if there is none, no field changes.
	 */
	public void parsingConfig(){
		try {
			String[] files = mContext.getAssets().list("");
			for(String str : files){
				if(str.endsWith(".properties")){
					parsingConfig(str);
					return;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the named asset into a fresh Properties and sets each field in turn. Any exception
	 * ends parsing at that point, such as a missing asset, a non-numeric value or an unknown
	 * class. Fields set before it keep their new values, and later ones keep their old ones.
	 */
	public void parsingConfig(String config){
		properties = new Properties();
			
		
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(),PackageManager.GET_CONFIGURATIONS);
			pkName = info.packageName;
			properties.load(mContext.getAssets().open(config));
			// Values are seconds and are stored as milliseconds, so an absent key gives 100 * 1000
			// = 100000. The file timeout is read from the key timeout-fine.
			this.timeoutFile = Integer.valueOf(properties.getProperty("timeout-fine", "100")) * 1000;
			this.timeoutData = Integer.valueOf(properties.getProperty("timeout-data", "100")) * 1000;
			//官方测试包 准生产包渠道包正式包
			if(!TextUtils.isEmpty(pkName)){
				if(pkName.equals("cn.teltaren.xxt.guangdong")){
					this.address = properties.getProperty("address", "127.0.0.1:8080");
					this.isHttps = Boolean.valueOf(properties.getProperty("officialHttps", "false"));
				}else if(pkName.equals(XXTPackageName.prePackage)){
					this.address = properties.getProperty("pre_address", "127.0.0.1:8080");
					this.isHttps = Boolean.valueOf(properties.getProperty("preHttps", "false"));
				}else if(pkName.equals("cn.teltaren.xxt.guangdong.test")){
					this.address = properties.getProperty("test_address", "127.0.0.1:8080");
					this.isHttps = Boolean.valueOf(properties.getProperty("testHttps", "false"));
				}else if(pkName.equals("cn.teltaren.xxt.guangdong.relese")){
					this.address = properties.getProperty("release_address", "127.0.0.1:8080");
					this.isHttps = Boolean.valueOf(properties.getProperty("releaseHttps", "false"));
				}else{
					this.address = properties.getProperty("address", "127.0.0.1:8080");
					this.isHttps = Boolean.valueOf(properties.getProperty("officialHttps", "false"));
				}
			}else{
				this.address = properties.getProperty("address", "127.0.0.1:8080");
				this.isHttps = Boolean.valueOf(properties.getProperty("officialHttps", "false"));
			}
			
			
			this.debug = Boolean.valueOf(properties.getProperty("debug", "false"));
			this.platformBug = Boolean.valueOf(properties.getProperty("platform-bug", "false"));
			this.platformAddress = properties.getProperty("platform-address", "false");
			this.databaseName = properties.getProperty("database-name", "qtspp");
			this.databaseVersion = Integer.valueOf(properties.getProperty("database-version", "1"));
			this.beanPackageName = properties.getProperty("database-class-package");
			this.isSendJson = Boolean.valueOf(properties.getProperty("isSendJson", "true"));
			// Taken from the app's versionName, not from the properties file.
			this.protocolVersion = info.versionName;
			this.subversion = Integer.valueOf(properties.getProperty("subversion", "1"));
			this.ismqtt = Integer.valueOf(properties.getProperty("ismqtt", "0"));
			this.deletedata = Integer.valueOf(properties.getProperty("deletedata", "0"));
			// A new list is made on each parse, so classes from an earlier parse are dropped.
			this.databaseClass = new ArrayList<Class<?>>();
			// Reads database-class.1, .2 and so on up to .99 and stops at the first missing or
			// empty key, so keys after a gap are never read.
			for(int i = 1; i < 100; i++){
				String className = properties.getProperty("database-class."+i , "");
				
				if("".equals(className)){
					break;
				}
				
				parsingDataClassList(className);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public String getPlatformAddress() {
		return platformAddress;
	}
	public int getTimeoutFile() {
		return timeoutFile;
	}
	private int timeoutData;
	public int getTimeoutData() {
		return timeoutData;
	}
	public String getAddress() {
		return address;
	}
	public boolean isDebug() {
		return debug;
	}
	/**
	 * Returns the field itself, so changes a caller makes to the list are seen by every later
	 * caller.
	 */
	public List<Class<?>> getDatabaseClass() {
		return databaseClass;
	}
	public String getDatabaseName() {
		return databaseName;
	}
	public int getDatabaseVersion() {
		return databaseVersion;
	}
	public String getBeanPackageName() {
		return beanPackageName;
	}
	public boolean isPlatformBug() {
		return platformBug;
	}
	public void setHttps(boolean isHttps) {
		this.isHttps = isHttps;
	}
	public boolean isHttps() {
		return isHttps;
	}

	public void setAddress(String address) {
		this.address = address;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	public void setPlatformBug(boolean platformBug) {
		this.platformBug = platformBug;
	}
	public void setPlatformAddress(String platformAddress) {
		this.platformAddress = platformAddress;
	}
	public void setTimeoutFine(int timeout) {
		this.timeoutFile = timeout;
	}
	public void setTimeoutData(int timeoutData) {
		this.timeoutData = timeoutData;
	}
	public void setDatabaseName(String databaseName) {
		this.databaseName = databaseName;
	}
	public void setDatabaseVersion(int databaseVersion) {
		this.databaseVersion = databaseVersion;
	}
	public void setBeanPackageName(String beanPackageName) {
		this.beanPackageName = beanPackageName;
	}
	public void setDatabaseClass(List<Class<?>> databaseClass) {
		this.databaseClass = databaseClass;
	}
	
	public boolean isSendJson() {
		return isSendJson;
	}
	public void setSendJson(boolean isSendJson) {
		this.isSendJson = isSendJson;
	}
	
	public String getProtocolVersion() {
		return protocolVersion;
	}
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}
	public int getSubversion() {
		return subversion;
	}
	public void setSubversion(int subversion) {
		this.subversion = subversion;
	}
	
	public int getIsmqtt() {  
	    return ismqtt;
    }
	public void setIsmqtt(int ismqtt) {
	    this.ismqtt = ismqtt;
    }
	public int getDeletedata() {
		return deletedata;
	}
	public void setDeletedata(int deletedata) {
		this.deletedata = deletedata;
	}
	
	public String getPkName() {
		return pkName;
	}
	
	public void setPkName(String pkName) {
		this.pkName = pkName;
	}
	@Override
	public String toString() {
		return "ConfigRead [timeoutFine=" + timeoutFile + ", timeoutData="
				+ timeoutData + ", address=" + address + ", debug=" + debug
				+ ", platformBug=" + platformBug + ", platformAddress="
				+ platformAddress + ", databaseName=" + databaseName
				+ ", databaseVersion=" + databaseVersion + ", beanPackageName="
				+ beanPackageName + ", databaseClass=" + databaseClass + "]";
	}
}
