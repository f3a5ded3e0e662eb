/*
 * Declares one accessor that returns a Context, for callers that need an Activity context.
 */
package com.zendeza.common;

import android.content.Context;

/** Something that hands out the Activity context it runs in. */
public interface ContextOwner {
    Context getActivityContext();
}
