/*
 * Flags a URL when any listed host appears anywhere in it as a substring, path or query included;
 * a null or empty URL is never flagged.
 */
package cn.teltaren.ssp.xxtUitl.url;

/**
 * 全局url黑名单
 */
public class UrlBlacklist {

    public static String[] UrlBlacklist = {
            "api.dreamfull.cn"
    };

    /**
     * 黑名单判断
     *
     * @param url 请求地址
     * @return 是否包含黑名单中的地址
     */
    public static boolean isInUrlBlacklist(String url) {
        if (null != url && !url.equals("")) {
            for (String txt : UrlBlacklist) {
                if (url.contains(txt)) {
                    return true;
                }
            }
        }
        return false;
    }

}
