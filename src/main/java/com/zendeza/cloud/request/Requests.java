package com.zendeza.cloud.request;

/** Switches for the SDK's requests. */
public class Requests {
    /** Logs each response and its time when set. */
    public static boolean DEBUG_ENABLED = false;
}
