/*
 * On every start command, restarts the MQTT manager service if the stored preference says it
 * should run. Binding is not supported.
 */
package cn.torsalio.im.mqtt.manager;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.torsalio.im.preferences.IMAppPreferences;

/**
 * Watchdog in its own process: each start brings MqttManagerService back while the IM service is
 * meant to run.
 */
public class MqttPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (IMAppPreferences.getInstance(this).getMqttServiceStart()) {
            IMManagerUtils.startMqttManagerService(this);
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // check again.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
