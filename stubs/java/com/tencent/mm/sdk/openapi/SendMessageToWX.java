/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk): the request that shares a
 * message to a WeChat chat (scene 0) or to the timeline (scene 1).
 */
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;

        /**
         * The real request also has WXSceneFavorite (2).
         */
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;

        public int scene;
    }
}
