/*
 * Serializable holder for a kick instruction: the id of the client taken offline and the reason
 * text. Both are mutable strings with no checks, and both are null until set.
 */
package cn.torsalio.im.protocols.model;

import java.io.Serializable;

/**
 * Payload of an im-sys "kick" packet: the client taken offline and why.
 */
public class KickOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private String clientId;
	private String reason;

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
