/*
 * Listens for changes in the telephony data connection and calls
 * MqttManagerService.submitConnectMqttTask each time the state becomes DATA_CONNECTED; it ignores
 * every other state, including a disconnect.
 */
package cn.torsalio.im.mqtt.manager;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Reconnects the IM service when the mobile data connection comes up.
 */
class PhoneStateChangeListener extends PhoneStateListener {

    private final MqttManagerService service;

    PhoneStateChangeListener(MqttManagerService service) {
        this.service = service;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        if (state == TelephonyManager.DATA_CONNECTED) {
            service.submitConnectMqttTask();
        }
    }
}
