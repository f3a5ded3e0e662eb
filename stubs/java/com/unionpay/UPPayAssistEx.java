/*
 * Stand-in for UnionPay's payment control (com.unionpay UPPayAssistEx), a billing service that
 * can't be had here: the control is a separate plug-in app, not installed on this machine. So
 * startPay reports the plug-in missing and starts nothing; the order stays unpaid.
 */
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    private static final int PLUGIN_NOT_FOUND = -1;

    /** Starts paying the UnionPay transaction tn (mode "00" = production). */
    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
