/*
 * Keeps the session values (tokens, user id, scope, token type, expiry) in the preferences from
 * getPreferences and turns them into request headers. At startup it also sets up crash reporting,
 * screen metrics and the image loader. Each setter writes one key, or removes it when the input is
 * empty. Each getter falls back to an empty string or 0, so headers built before login carry empty
 * values instead of failing.
 */
package com.zendeza.cloud;

import android.text.TextUtils;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.request.CustomImageDownloader;
import com.zendeza.cloud.util.CrashHandler;
import com.zendeza.cloud.util.ScreenInfo;
import com.zendeza.common.BaseApplication;

import java.util.LinkedHashMap;
import java.util.Map;

public class CloudApplication extends BaseApplication {

    /**
     * Empty or null removes the key, so getAccessToken then returns an empty string; the other
     * string setters follow the same rule.
     */
    public void setAccessToken(String token) {
        if (TextUtils.isEmpty(token)) {
            getPreferences().edit().remove("access_token").apply();
        } else {
            getPreferences().edit().putString("access_token", token).apply();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Crash reporting is installed only for the production server. CloudSdk.setIsDebug sets
        // this flag, so it must run before onCreate to have any effect here.
        if (!ApiRequestFactory.useTestServer) {
            CrashHandler.getInstance().init(getApplicationContext());
        }
        ScreenInfo.init(this);
        try {
            // Drops any earlier loader setup so the init below applies this configuration even if
            // the loader was already initialised; any failure here is ignored.
            ImageLoader.getInstance().destroy();
        } catch (Exception e) {
        }
        // Three download threads at priority NORM_PRIORITY - 2 (that is, 3), disk files named by
        // MD5 and capped at 60, and LIFO so the newest requests load first.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .diskCacheFileCount(60)
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .writeDebugLogs()
                .imageDownloader(new CustomImageDownloader(getApplicationContext()))
                .build();
        ImageLoader.getInstance().init(config);
    }

     public void setUserId(String userId) {
        if (TextUtils.isEmpty(userId)) {
            getPreferences().edit().remove("user_id").apply();
        } else {
            getPreferences().edit().putString("user_id", userId).apply();
        }
    }

    public void setRefreshToken(String refreshToken) {
        if (TextUtils.isEmpty(refreshToken)) {
            getPreferences().edit().remove("refresh_token").apply();
        } else {
            getPreferences().edit().putString("refresh_token", refreshToken).apply();
        }
    }

    public void setScope(String scope) {
        if (TextUtils.isEmpty(scope)) {
            getPreferences().edit().remove("scope").apply();
        } else {
            getPreferences().edit().putString("scope", scope).apply();
        }
    }

    public void setTokenType(String tokenType) {
        if (TextUtils.isEmpty(tokenType)) {
            getPreferences().edit().remove("token_type").apply();
        } else {
            getPreferences().edit().putString("token_type", tokenType).apply();
        }
    }

    /**
     * Holds the same values as getAuthHeaders, but the auth value is wrapped in double quotes and
     * the user id goes under account_center_userid. With nothing stored, the auth value is a
     * quoted single space.
     */
    public Map<String, String> getQuotedAuthHeaders() {
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("X-TECHU-AUTH",
                "\"" + getTokenType() + " " + getAccessToken() + "\"");
        headers.put("account_center_userid", getAccountUserId());

        return headers;
    }

    /**
     * Returns the absolute expiry in epoch milliseconds written by setExpiresIn, or 0 when it was
     * never set or has been cleared.
     */
    public long getExpiresIn() {
        return getPreferences().getLong("expires_in", 0);
    }

    public Map<String, String> getAuthHeaders() {
        final Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("X-TECHU-AUTH", getTokenType() + " " + getAccessToken());
        headers.put("X-TECHU-USER", getAccountUserId());

        return headers;
    }

    public String getRefreshToken() {
        return getPreferences().getString("refresh_token", "");
    }

    public String getScope() {
        return getPreferences().getString("scope", "");
    }

    public String getTokenType() {
        return getPreferences().getString("token_type", "");
    }

    public void setExpiresIn(long expiresIn) {
        if (expiresIn < 0) {
            getPreferences().edit().remove("expires_in").apply();
        } else {
            // Converts seconds to milliseconds. Example: 3600 gives 3,600,000; 3,600,000 / 10000 *
            // 1000 = 360,000, so the stored deadline is now + 3,240,000. Integer division drops
            // the margin for lifetimes under 10 seconds.
            expiresIn *= 1000;
            // Expiry is stored a tenth of the lifetime early
            long createTime = System.currentTimeMillis() - (expiresIn / 10000L * 1000);
            getPreferences().edit().putLong("expires_in", createTime + expiresIn).apply();
        }
    }

    public String getAccessToken() {
        return getPreferences().getString("access_token", "");
    }

    public String getAccountUserId() {
        return getPreferences().getString("user_id", "");
    }
}
