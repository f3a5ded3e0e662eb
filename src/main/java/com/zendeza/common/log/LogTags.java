/*
 * Prefixes log tags and keeps the combined tag within a length limit.
 */
package com.zendeza.common.log;

/**
 * 日志标签前缀
 *
 */
public class LogTags {

    private static String prefix = "APX";

    public static String getPrefix() {
        return prefix;
    }

    public static void setPrefix(String prefix) {
        LogTags.prefix = prefix;
    }

    private static final int MAX_TAG_LENGTH = 23;//系统定义的Tag的最大长度
    private final static String initialPrefix = prefix;
    private final static int prefixLength = initialPrefix.length();

    public static String withPrefix(String tag){
        if(tag.length() > MAX_TAG_LENGTH - prefixLength){
            // Uses the prefix captured at class load, so setPrefix does not affect it; with "APX",
            // a 25-char tag keeps its first 19 chars, giving 22 in all.
            return initialPrefix + tag.substring(0, MAX_TAG_LENGTH - prefixLength - 1);
        }else{
            return initialPrefix + tag;
        }
    }

}
