package cn.torsalio.im.mqtt.interfaces;

/**
 * Receives connection-loss and inbound-message events; messageArrived may throw to signal that
 * handling failed.
 */
public interface IMqttCallback {

    /**
     * This method is called when the connection to the server is lost.
     *
     * @param cause the reason behind the loss of connection.
     */
    public void connectionLost(Throwable cause);

    /**
     * This method is called when a message arrives from the server.
     *
     * @param topic   name of the topic on the message was published to
     * @param message the actual message.
     * @throws Exception if handling the message fails.
     */
    public void messageArrived(IMqttTopic topic, IMqttMessage message) throws Exception;

}
