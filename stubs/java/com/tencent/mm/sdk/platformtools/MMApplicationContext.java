/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the SDK's holder of the app's
 * context, the application context of the app that made its WeChat handle (WXAPIFactory).
 */
package com.tencent.mm.sdk.platformtools;

import android.content.Context;

public final class MMApplicationContext {

    private static Context context;

    private MMApplicationContext() {
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        return context;
    }
}
