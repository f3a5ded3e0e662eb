/*
 * Serializable holder for the topics that a subscribe-cancel instruction removes. The list is
 * stored and returned as the same reference, without a copy.
 */
package cn.torsalio.im.protocols.model;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of an im-sys "subCancel" packet: topics the client no longer follows.
 */
public class SubCancelOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<Topic> cancelTopics;

	public List<Topic> getCancelTopics() {
		return cancelTopics;
	}

	public void setCancelTopics(List<Topic> cancelTopics) {
		this.cancelTopics = cancelTopics;
	}
}
