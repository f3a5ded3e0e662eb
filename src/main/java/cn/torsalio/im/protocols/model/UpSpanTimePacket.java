/*
 * Serializable upload body that pairs a client id with a list of Topic entries. The list reference
 * is stored and returned unchanged, and it is null until set.
 */
package cn.torsalio.im.protocols.model;

import java.io.Serializable;
import java.util.List;

/**
 * Sent on "/up/spanTime": the stored positions of all topics of a client.
 */
public class UpSpanTimePacket implements Serializable {
	private static final long serialVersionUID = 1L;
	private String clientId;
	private List<Topic> topics;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public List<Topic> getTopics() {
		return topics;
	}

	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
}
