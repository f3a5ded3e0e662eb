/*
 * Static helper that returns a Scroller's current velocity through the API level 14 call.
 */
package cn.teltaren.xxt.common.widget.staggered;

import android.annotation.TargetApi;
import android.widget.Scroller;

class ScrollerCompatIcs {
    @TargetApi(14)
    public static float getCurrVelocity(Scroller scroller){
        return  scroller.getCurrVelocity();
    }
}
