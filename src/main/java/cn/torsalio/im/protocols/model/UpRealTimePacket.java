/*
 * Serializable upload body that pairs a client id with a single Topic. The setters do not check
 * their values, and both fields are null until set.
 */
package cn.torsalio.im.protocols.model;

import java.io.Serializable;

/**
 * Sent on "/up/realTime": the stored position of one topic of a client.
 */
public class UpRealTimePacket implements Serializable {
	private static final long serialVersionUID = 1L;
	private String clientId;
	private Topic topic;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public Topic getTopic() {
		return topic;
	}

	public void setTopic(Topic topic) {
		this.topic = topic;
	}
}
