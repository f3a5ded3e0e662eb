/*
 * Twelve connection states whose order matters, because listeners receive the ordinal. Inserting
 * or moving a constant changes what every ordinal means.
 */
package cn.torsalio.im.mqtt.manager;

/**
 * State of the IM connection, broadcast to IMConnectStatusListener by its ordinal.
 */
public enum ConnectionStatus {
    NONE,
    PREPARE_CONNECT,
    CONNECTING,
    CONNECTED,
    CONNECT_TO_MQTTSERVER_ERROR,
    CONNECTION_CONFLICT,
    HADCONNECTED_INTERNET,
    NOTCONNECTED_HTTP_REQUEST_ERROR,
    NOTCONNECTED_INVALID_PARAMETER,
    NOTCONNECTED_NOINTERNET,
    NOTCONNECTED_UNKNOWN,
    NOTCONNECTED_USERSTOP
}
