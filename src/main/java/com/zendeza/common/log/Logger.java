/*
 * Wraps android.util.Log so that each call is checked against a level before its message is
 * formatted. A level passes when either the given tag or the shared TAG_PREFIX is loggable at it,
 * and wtf skips that check. Helpers replace account names in tags and URIs with hash codes unless
 * sensitive logging is on. That is decided by isLoggingEnabled, where a flag given to
 * setForceLogging replaces the DEBUG check.
 */
package com.zendeza.common.log;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;
import java.util.regex.Pattern;

/**
 * 细化日志级别,统一日志标签
 *
 */
public class Logger {
    public static final int LEVEL_VERBOSE = android.util.Log.VERBOSE;//2
    public static final int LEVEL_DEBUG = android.util.Log.DEBUG;//3
    public static final int LEVEL_INFO = android.util.Log.INFO;
    public static final int LEVEL_WARN = android.util.Log.WARN;
    public static final int LEVEL_ERROR = android.util.Log.ERROR;
    /**
     * Levels below this floor are refused before Log is asked; at VERBOSE, any standard level goes
     * on to the Log check.
     */
    private static final int MIN_LEVEL = Logger.LEVEL_VERBOSE;

    /**
     * Read once when Logger loads, so a LogTags.setPrefix made after that does not change the tag
     * checked here.
     */
    public static final String TAG_PREFIX = LogTags.getPrefix();
    /**
     prefix to use with Account objects when constructing {@link Log} tags.
     */
    private static final String ACCOUNT_PREFIX = "account:";

    /**
     日志是否被全局禁用，当前始终返回false。
     */
    public static boolean isLoggingDisabled() {
        return false;
    }

    /**
     * Null leaves the decision to the Log.isLoggable settings; once set it never returns to null,
     * since nothing here assigns null again.
     */
    private static Boolean forceLogging = null;

    /**
     记录非常敏感的信息（例如用户名）前应先做此检查。
     设置了强制标志时以其为准，否则看tag或公共前缀是否可记录DEBUG级别。
     */
    protected static boolean isLoggingEnabled(String tag) {
        return !isLoggingDisabled() && (  forceLogging != null? forceLogging : Log.isLoggable(tag, Log.DEBUG) || Log.isLoggable(TAG_PREFIX, Log.DEBUG));
    }

    /**
     强制指定 {@link #isLoggingEnabled} 的结果，不再依赖 {@link Log#isLoggable} 的设置。
     */
    public static void setForceLogging(boolean forceFlag) {
        applyForceLogging(forceFlag);
    }

    /**
     供 {@link #setForceLogging} 调用，保存强制标志。
     */
    protected static void applyForceLogging(boolean forceFlag) {
        forceLogging = forceFlag;
    }

    /**
     * Returns 0 when suppressed, otherwise Log's own result; msg always goes through
     * String.format, so a literal % in it must be written as %%.
     */
    public static int error(String tag, String msg, Object... args) {
        return isLoggable(tag, LEVEL_ERROR) ? Log.e(tag, String.format(msg, args)) : 0;
    }

    public static int error(String tag, Throwable tr, String msg, Object... args) {
        return isLoggable(tag, LEVEL_ERROR) ? Log.e(tag, String.format(msg, args), tr) : 0;
    }

    public static int warn(String tag, String msg, Object... args) {
        return isLoggable(tag, LEVEL_WARN) ? Log.w(tag, String.format(msg, args)) : 0;
    }

    public static int warn(String tag, Throwable tr, String msg, Object... args) {
        return isLoggable(tag, LEVEL_WARN) ? Log.w(tag, String.format(msg, args), tr) : 0;
    }

    /**
     * The new Error carries the caller's stack trace into the report when no Throwable is given.
     */
    public static int wtf(String tag, String msg, Object... args) {
        // All WTF messages will be forced to be logged.
        return Log.wtf(tag, String.format(msg, args), new Error());
    }

    public static int wtf(String tag, Throwable tr, String msg, Object... args) {
        return Log.wtf(tag, String.format(msg, args), tr);
    }

    public static int info(String tag, String msg, Object... args) {
        return isLoggable(tag, LEVEL_INFO) ? Log.i(tag, String.format(msg, args)) : 0;
    }

    public static int info(String tag, Throwable tr, String msg, Object... args) {
        return isLoggable(tag, LEVEL_INFO) ? Log.i(tag, String.format(msg, args), tr) : 0;
    }

    public static int debug(String tag, String msg, Object... args) {
        return isLoggable(tag, LEVEL_DEBUG) ? Log.d(tag, String.format(msg, args)) : 0;
    }

    public static int debug(String tag, Throwable tr, String msg, Object... args) {
        return isLoggable(tag, LEVEL_DEBUG) ? Log.d(tag, String.format(msg, args), tr) : 0;
    }

    public static int verbose(String tag, String msg, Object... args) {
        return isLoggable(tag, LEVEL_VERBOSE) ? Log.v(tag, String.format(msg, args)) : 0;
    }

    public static int verbose(String tag, Throwable tr, String msg, Object... args) {
        return isLoggable(tag, LEVEL_VERBOSE) ? Log.v(tag, String.format(msg, args), tr) : 0;
    }

    public static boolean isLoggable(String tag, int level) {
        // For example, with MIN_LEVEL at 2 a DEBUG (3) request passes this step and then needs the
        // tag or TAG_PREFIX enabled for DEBUG.
        if (MIN_LEVEL > level) {
            return false;
        }
        return  Log.isLoggable(tag, level) ||  Log.isLoggable(TAG_PREFIX, level) ;
    }

    public static String stripGmtOffset(String date) {
        // Only a trailing offset is changed, so "12:00 GMT+0800" becomes "12:00 +0800"; null or
        // empty input is returned as is.
        return TextUtils.isEmpty(date) ? date : GMT_OFFSET_PATTERN.matcher(date).replaceFirst("$1");
    }
    /**
     * Declared below its use, which works because it is read only when stripGmtOffset runs, after
     * static initialization.
     */
    private static final Pattern GMT_OFFSET_PATTERN = Pattern.compile("GMT([-+]\\d{4})$");

    /**
     * @return 带 account: 前缀的账号标签，未开启敏感日志时账号被替换为哈希值。
     */
    public static String accountTag(String account) {
        // A null or empty account gives an empty string rather than a bare "account:" prefix; the
        // hash decision is checked against TAG_PREFIX.
        return TextUtils.isEmpty(account) ?"" : ACCOUNT_PREFIX + maybeHash(TAG_PREFIX, account);
    }

    /**
     * Must call Log.isLoggable before calling this method to avoid performance hit and leaking
     * privacy sensitive data to tags.
     * <p/>
     * If possible use accountTag() to prepare the String to be redacted before calling this method.
     */
    public static String maybeHash(String tag, String body) {
        // With sensitive logging off, a name becomes its decimal String.hashCode, which is equal
        // for equal inputs, so log lines stay matchable without showing the value.
        return TextUtils.isEmpty(body) ?"" : (isLoggingEnabled(tag)) ? body : String.valueOf(body.hashCode());
    }

    /**
     * 以公共前缀作为tag脱敏URI，见 {@link #redactUri(String, Uri)}。
     */
    public static String redactUri(Uri uri) {
        return redactUri(TAG_PREFIX, uri);
    }

    /**
     * BE CAREFUL:  THIS METHOD EXPECTS THAT THE FIRST PATH SEGMENT IS AN EMAIL OR USERNAME,
     * AND WILL REPLACE IT WITH A HASH UNLESS LOGGING IS ENABLED FOR THE TAG.
     */
    public static String redactUri(String tag, Uri uri) {
        if (isLoggingEnabled(tag)) {
            return uri.toString();
        } else {
            // Only the first segment is hashed through accountTag; a URI with no path segments
            // makes get(0) throw IndexOutOfBoundsException.
            final List<String> segments = uri.getPathSegments();
            Uri.Builder shadow = new Uri.Builder()
                    .scheme(uri.getScheme())
                    .authority(uri.getAuthority())
                    .query(uri.getQuery())
                    .fragment(uri.getFragment())
                    .appendPath(accountTag(segments.get(0)));
            // The remaining segments are copied unchanged and in order.
            for( int i = 1; i < segments.size(); i++ ){
                shadow.appendPath(segments.get(i));
            }
            return shadow.toString();
        }
    }

    /**
     * 生成16进制表示字节码表示的字符串
     */
    public static String toHex(int value) {
        return appendHex(new StringBuilder(), value).toString();
    }

    public static StringBuilder appendHex(StringBuilder builder, int b) {
        // Only the low byte is kept, so 0x1A5 becomes 0xA5 and prints "A5", and -1 prints "FF";
        // the output is always two characters.
        b &= 0xff;
        builder.append("0123456789ABCDEF".charAt(b >> 4));
        builder.append("0123456789ABCDEF".charAt(b & 0xf));
        return builder;
    }
}
