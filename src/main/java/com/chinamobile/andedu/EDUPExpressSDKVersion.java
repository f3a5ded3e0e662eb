/*
 * Holds the SDK version string that the reporting service logs when logging is on.
 */
package com.chinamobile.andedu;

public class EDUPExpressSDKVersion
{
    public final static String version ="1.0.4";
}
