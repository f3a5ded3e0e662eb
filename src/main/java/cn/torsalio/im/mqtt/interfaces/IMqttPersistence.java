/*
 * Empty marker interface for the persistence store passed to IMqttClientFactory.create.
 */
package cn.torsalio.im.mqtt.interfaces;

public interface IMqttPersistence {
}
