/*
 * Lets code ask an object for the Activity context it belongs to.
 */
package com.zendeza.common;

import android.content.Context;

/** A view or helper that knows the Activity context it is shown in. */
public interface ActivityContextProvider {
    Context getActivityContext();
}
