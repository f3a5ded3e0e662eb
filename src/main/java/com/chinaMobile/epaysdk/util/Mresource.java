/*
 * Looks up a resource id by type and name in the calling context's own package.
 */
package com.chinaMobile.epaysdk.util;

import android.content.Context;

/**
 * Looks resources up by type and name in the host app's package, so the SDK carries no R class of
 * its own; 0 when there is none.
 */
public class Mresource
{
    public static int getIdByName(Context context, String type, String name)
    {
        // Returns 0 when no resource matches, and callers must check for that.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
