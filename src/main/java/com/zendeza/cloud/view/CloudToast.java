/*
 * Wraps a platform Toast and records every shown instance in a static list, so cancelAll can
 * cancel them together and empty the list. The millisecond duration only chooses between the long
 * and short platform lengths.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's toast: a short message shown for the given number of milliseconds (3.5 s or more is
 * a long toast). Every toast shown is kept until cancelAll, which screens call when they leave.
 */
public class CloudToast {

    /**
     * Guarded by its own lock; it grows with each show until cancelAll clears it.
     */
    private static final List<CloudToast> SHOWN = new ArrayList<CloudToast>();

    private final Toast toast;
    private final CharSequence text;

    private CloudToast(Context context, CharSequence text, int duration) {
        this.text = text;
        // 3500 or more maps to LENGTH_LONG, and anything less, such as 2000, maps to LENGTH_SHORT.
        this.toast = Toast.makeText(context, text, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static CloudToast makeText(Context context, CharSequence text, int duration) {
        return new CloudToast(context, text, duration);
    }

    public static CloudToast make(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public static CloudToast create(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }

    public void show() {
        synchronized (SHOWN) {
            SHOWN.add(this);
        }
        // Shown outside the lock, so the list is held only for the add.
        toast.show();
    }

    public void display() {
        show();
    }

    public void cancel() {
        toast.cancel();
    }

    public CharSequence getText() {
        return text;
    }

    public static void cancelAll() {
        synchronized (SHOWN) {
            for (CloudToast t : SHOWN) {
                t.cancel();
            }
            SHOWN.clear();
        }
    }
}
