/*
 * Serializable holder for the topics that a subscribe-add instruction carries. The list is stored
 * and returned as the same reference, without a copy.
 */
package cn.torsalio.im.protocols.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of an im-sys "subAdd" packet: topics the client subscribes to from now on.
 */
public class SubAddOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Topic> addTopics;

	public List<Topic> getAddTopics() {
		return addTopics;
	}

	public void setAddTopics(List<Topic> addTopics) {
		this.addTopics = addTopics;
	}
}
