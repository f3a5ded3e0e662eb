package found.cn.teltaren.xxt;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "found.cn.teltaren.xxt";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "found.cn.teltaren.xxt";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = -1;
  public static final String VERSION_NAME = "";
}
