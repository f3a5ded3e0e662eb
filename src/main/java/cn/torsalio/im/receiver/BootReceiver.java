/*
 * A broadcast receiver that, on any broadcast it receives, schedules MqttService through a
 * repeating wakeup alarm. The alarm fires at once and then every 10 seconds of elapsed time.
 */
package cn.torsalio.im.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.torsalio.im.protocols.mqtt.service.MqttService;
import cn.torsalio.imclient.utils.IMLogUtils;

public class BootReceiver extends BroadcastReceiver {
    private final static String TAG = BootReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        IMLogUtils.d(TAG, " BootReceiver onReceive");
        PendingIntent pendingIntentService = PendingIntent.getService(context, 0, new Intent(context, MqttService.class), 0);
        // 开机自动运行
        long firstTime = SystemClock.elapsedRealtime();

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling first removes any alarm already set for this same service intent before it is
        // scheduled again.
        am.cancel(pendingIntentService);

        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device.
        // The period is 1000 * 10 ms, which is 10 seconds.
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime, 1000 * 10, pendingIntentService);
    }
}
