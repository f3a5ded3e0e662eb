package cn.teltaren.xxt.guangdong;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "cn.teltaren.xxt.guangdong";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_official_environment";
  public static final int VERSION_CODE = 2020101517;
  public static final String VERSION_NAME = "3.5.8";
}
