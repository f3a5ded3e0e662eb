/*
 * Shows the eye-care toast, falling back to the current activity when no context is given and
 * doing nothing if neither exists.
 */
package com.zendeza.cloud.util;

import android.content.Context;

import com.zendeza.cloud.R;
import com.zendeza.cloud.ui.BaseActivity;
import com.zendeza.cloud.view.CloudToast;

/** Messages the SDK shows on its own. */
public class UiHelper {
    /** Tells the user to rest the eyes (after 30 minutes of use), on the given or the front screen. */
    public static void showEyeCareTip(Context context) {
        Context c = context != null ? context : BaseActivity.getCurrentActivity();
        if (c != null) {
            // 3500 ms is the value at which CloudToast picks a long toast.
            CloudToast.makeText(c, c.getString(R.string.eye_care_tips), 3500).show();
        }
    }
}
