package cn.teltaren.xxt.guangdong;

/** Automatically generated manifest class. DO NOT MODIFY */
public final class Manifest {
  /**
   * Permission name strings under the com.zendeza.cloud.sdk prefix, one each for activities,
   * providers, receivers and services.
   */
  public static final class permission {
    public static final String Activity = "com.zendeza.cloud.sdk.Activity";
    public static final String Provider = "com.zendeza.cloud.sdk.Provider";
    public static final String Receiver = "com.zendeza.cloud.sdk.Receiver";
    public static final String Service = "com.zendeza.cloud.sdk.Service";
  }
}
