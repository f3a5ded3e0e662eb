/*
 * A static check of whether an active network exists and is connected or connecting.
 */
package com.chinaMobile.epaysdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Checks the cashier needs before it talks to the ePay server.
 */
public class CommonUtil
{
    /** True when a network is connected (or connecting) right now. */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null)
        {
            // If the system returns no ConnectivityManager, the method answers false rather than
            // throwing.
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
