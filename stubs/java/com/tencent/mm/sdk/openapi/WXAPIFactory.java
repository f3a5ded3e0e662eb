/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), a share and billing service
 * that can't be had here. The handle asks the package manager whether the WeChat app is
 * installed; it never is on this machine, so nothing is registered or sent and a payment stays
 * unpaid. The WeChat app's answer reaches the payment SDK only through its own
 * EpaySDK.handlerWPCallback.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /** checkSignature: whether the WeChat app's signature is checked; there is no app to check. */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return createWXAPI(context, appId);
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        com.tencent.mm.sdk.platformtools.MMApplicationContext.setContext(context.getApplicationContext());
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Registers nothing and only reports whether the WeChat package is installed,
                // while the real call registers the app id with WeChat.
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return isWXAppInstalled();
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Always false and sends nothing, while the real handle passes the request on to
                // the WeChat app.
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                // only the WeChat app sends its answers, and it is never installed here
                return false;
            }
        };
    }
}
