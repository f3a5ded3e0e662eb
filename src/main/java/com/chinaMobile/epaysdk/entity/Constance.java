/*
 * Intent extra key names for result data, pay method and result code, plus the resource type names
 * "id" and "layout".
 */
package com.chinaMobile.epaysdk.entity;

public class Constance
{
    public static final class IntentKey
    {
        public static final String INTENT_KEY_DATA = "data";

        public static final String INTENT_KEY_PAY_METHOD = "pay_server";

        public static final String INTENT_KEY_RESULT_CODE = "result_code";
    }

    public static final String RES_ID = "id";

    public static final String RES_LAYOUT = "layout";
}
