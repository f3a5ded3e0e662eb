/*
 * One callback carrying the new state and a message text.
 */
package cn.torsalio.im.mqtt.manager;

/**
 * Told of every change of the IM connection's state.
 */
public interface IMConnectStatusListener {

    void handleConnectStatus(ConnectionStatus connectionStatus, String msg);
}
