/*
 * Stand-in for China Mobile's analytics SDK wrapper (com.chinaMobile.MobileAgent), which no
 * registry serves. The screens record their use through it: init (XXTBaseActivity), onResume and
 * onPause (nine screens), onEvent (21 calls). It hands each call on to the app's own analytics
 * agent, cmcc.ueprob.agent.UEProbAgent, which sends sessions and events with the device fields to
 * its collector.
 */
package com.chinaMobile;

import android.content.Context;

import cmcc.ueprob.agent.UEProbAgent;

public class MobileAgent {

    private static String appKey;
    private static String channel;

    /** The app's key and channel, used for the sessions that onResume starts. */
    public static void init(Context context, String appId, String channelName) {
        appKey = appId;
        channel = channelName;
    }

    public static void onResume(Context context) {
        if (appKey == null) {
            UEProbAgent.onResume(context);
        } else {
            UEProbAgent.onResume(context, appKey, channel);
        }
    }

    public static void onPause(Context context) {
        UEProbAgent.onPause(context);
    }

    public static void onEvent(Context context, String eventId) {
        UEProbAgent.onEvent(context, eventId);
    }
}
