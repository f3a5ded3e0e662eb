package telsanor.cn.teltaren.xxt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "telsanor.cn.teltaren.xxt";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "telsanor.cn.teltaren.xxt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
