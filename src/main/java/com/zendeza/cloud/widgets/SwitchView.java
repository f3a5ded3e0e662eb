/*
 * Turns the checked-change callback of Switch into separate on and off calls, passing the switch
 * itself as the view.
 */
package com.zendeza.cloud.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

/** An on/off switch that tells its listener which way it was switched. */
public class SwitchView extends Switch {

    public interface OnStateChangedListener {
        void onSwitchedOn(View view);

        void onSwitchedOff(View view);
    }

    public SwitchView(Context context) {
        super(context);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnStateChangedListener(final OnStateChangedListener listener) {
        // The wrapper fires whenever the checked state changes, including changes made in code
        // through setChecked and not only by the user; a null listener removes the callback.
        setOnCheckedChangeListener(listener == null ? null : new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    listener.onSwitchedOn(buttonView);
                } else {
                    listener.onSwitchedOff(buttonView);
                }
            }
        });
    }
}
