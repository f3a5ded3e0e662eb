/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): the app's registration with the speech
 * service ("appid=..."), made once at start.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

    private final String params;

    private SpeechUtility(String params) {
        this.params = params;
    }

    public static SpeechUtility createUtility(Context context, String params) {
        return new SpeechUtility(params);
    }
}
