/*
 * Entry point a host app uses to open the login screen, optionally with a user id, city, role or
 * message. Every start method rejects a null host or an empty user id with
 * IllegalArgumentException. It then makes sure an application object exists through
 * initApplication and launches LoginActivity, passing the values as Intent extras. setIsDebug
 * switches the server and should be called first, because initApplication reads that choice when
 * it starts the application.
 */
package com.zendeza.cloud;

import android.app.Activity;
import android.content.Intent;

import com.zendeza.cloud.request.ApiRequestFactory;
import com.zendeza.cloud.ui.LoginActivity;
import com.zendeza.cloud.util.ShareRequestHandler;
import com.zendeza.common.BaseApplication;

public class CloudSdk {

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CloudSdk instance;

    /**
     * Stays null until the host calls setShareRequestHandler.
     */
    private ShareRequestHandler shareRequestHandler;

    /**
     * When no BaseApplication instance is reported, builds a CloudApplication by hand on the
     * activity's application context and runs its onCreate. This sets up the preferences and image
     * loader inside a host app that does not use it as its Application class.
     */
    private void initApplication(Activity activity) {
        if (BaseApplication.getInstance() != null) {
            return;
        }
        CloudApplication instance = new CloudApplication();
        instance.attachContext(activity.getApplicationContext());
        instance.onCreate();
    }

    public static CloudSdk getInstance() {
        if (instance == null) {
            instance = new CloudSdk();
        }
        return instance;
    }

    /**
     * Unlike the start methods, does not call initApplication; the answer comes straight from
     * LoginActivity.checkUserExists.
     */
    public boolean checkUser(Activity host, String userId) throws IllegalArgumentException {
        if (host == null) {
            throw new IllegalArgumentException("Host is null!");
        }
        if (isEmptyString(userId)) {
            throw new IllegalArgumentException("User id is empty!");
        }

        return LoginActivity.checkUserExists(userId);
    }

    public ShareRequestHandler getShareRequestHandler() {
        return shareRequestHandler;
    }

    /**
     * Sets static fields shared by all later requests. Crash reporting, however, is decided only
     * when the application's onCreate runs.
     */
    public void setIsDebug(boolean isDebug) {
        if (isDebug) {
            ApiRequestFactory.useTestServer = true;
            ApiRequestFactory.baseUrl = "https://ts.service.example";
        } else {
            ApiRequestFactory.useTestServer = false;
            ApiRequestFactory.baseUrl = "https://www.service.example";
        }
    }

    public void setShareRequestHandler(ShareRequestHandler shareRequestHandler) {
        this.shareRequestHandler = shareRequestHandler;
    }

    public void startLogin(Activity host) throws IllegalArgumentException {
        if (host == null) {
            throw new IllegalArgumentException("Host is null!");
        }

        initApplication(host);
        Intent intent = new Intent(host.getBaseContext(), LoginActivity.class);
        host.startActivity(intent);
    }

    public void startWithUserId(Activity host, String userId) throws IllegalArgumentException {
        if (host == null) {
            throw new IllegalArgumentException("Host is null!");
        }
        if (isEmptyString(userId)) {
            throw new IllegalArgumentException("User id is empty!");
        }

        initApplication(host);
        Intent intent = new Intent(host.getBaseContext(), LoginActivity.class);
        intent.putExtra("isSDK", true);
        intent.putExtra("userId", userId);
        host.startActivity(intent);
    }

    /**
     * authKey goes under the role extra and is not checked, so it may be null.
     */
    public void startWithUserIdAndCityId(Activity host, String userId, String authKey, String cityId)
            throws IllegalArgumentException {
        if (host == null) {
            throw new IllegalArgumentException("Host is null!");
        }
        if (isEmptyString(userId)) {
            throw new IllegalArgumentException("User id is empty!");
        }
        if (isEmptyString(cityId)) {
            throw new IllegalArgumentException("Calling 'startWithUserIdAndCityId' while cityId is empty!");
        }

        initApplication(host);
        Intent intent = new Intent(host.getBaseContext(), LoginActivity.class);
        intent.putExtra("isSDK", true);
        intent.putExtra("userId", userId);
        intent.putExtra("role", authKey);
        intent.putExtra("cityId", cityId);
        host.startActivity(intent);
    }

    public void startWithUserIdAndMessage(Activity host, String userId, String msgId, int msgType)
            throws IllegalArgumentException {
        if (host == null) {
            throw new IllegalArgumentException("Host is null!");
        }
        if (isEmptyString(userId)) {
            throw new IllegalArgumentException("User id is empty!");
        }
        // An empty or null msgId falls back to a plain user-id launch, and msgType is dropped.
        if (isEmptyString(msgId)) {
            startWithUserId(host, userId);
        } else {
            initApplication(host);
            Intent intent = new Intent(host.getBaseContext(), LoginActivity.class);
            intent.putExtra("isSDK", true);
            intent.putExtra("userId", userId);
            intent.putExtra("msgId", msgId);
            intent.putExtra("msgType", msgType);
            host.startActivity(intent);
        }
    }

    /**
     * Only null and the empty string count as empty; whitespace passes.
     */
    private boolean isEmptyString(String text) {
        return text == null || "".equals(text);
    }
}
