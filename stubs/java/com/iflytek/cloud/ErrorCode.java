/*
 * Stand-in for iFlytek's speech SDK (com.iflytek.cloud): its result codes.
 */
package com.iflytek.cloud;

public class ErrorCode {

    public static final int SUCCESS = 0;

    /** The speech service can't be reached. */
    public static final int ERROR_NO_NETWORK = 20001;

    /** Audio written or a session ended while no session is open. */
    public static final int ERROR_ENGINE_CALL_FAIL = 20999;
}
