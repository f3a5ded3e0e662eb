/*
 * Stand-in for the old WeChat SDK (libammsdk, com.tencent.mm.sdk), openapi generation: the WeChat
 * app's answer to a request, with the codes the share screens compare.
 */
package com.tencent.mm.sdk.openapi;

public abstract class BaseResp extends com.tencent.mm.sdk.modelbase.BaseResp {

    public static class ErrCode {
        /**
         * The real SDK's list also has ERR_COMM (-1), ERR_SENT_FAILED (-3) and ERR_UNSUPPORT (-5),
         * which are missing here.
         */
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;
    }
}
