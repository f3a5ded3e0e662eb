/*
 * Holds the fixed identifiers of one external app: the app id AuthActivity matches, plus the
 * package and class it launches.
 */
package cn.teltaren.xxt.ui.study;

public class CpInfo {
    // 小院家的应用信息
    public static class XiaoYuanJia {
        public static String APP_ID = "a9e84bc4-d0cc-419f-87bf-2e9a1e72f6d9";
        public static String PACKAGE_NAME = "com.istudy.school.add";
        public static String CLASS_NAME = "com.istudy.activity.XXTLuanch";
    }
}
