/*
 * An Android broadcast receiver that, for each broadcast delivered to it, reads the action string
 * of the incoming intent.
 */
package cn.teltaren.gdxxt.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ModuleController extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

                String action = intent.getAction();
        }
}
