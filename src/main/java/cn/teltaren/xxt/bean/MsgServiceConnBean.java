/*
 * Mutable holder of connection settings for a message service: account, client id, domain, host,
 * port, password and token, all plain strings with matching getters and setters.
 */
package cn.teltaren.xxt.bean;

import java.io.Serializable;

public class MsgServiceConnBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String account;
	private String clientId;
	private String domain;
	private String host;
	/**
	 * Kept as a string, so numeric use needs Integer.parseInt, which throws NumberFormatException
	 * on null, empty or non-numeric text.
	 */
	private String port;
	/**
	 * Held as plain text, and it is written out with the other fields whenever this object is
	 * serialized.
	 */
	private String pwd;
	private String token;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getClientId() {
		return clientId;
	}

	public void setClientId(String clientId) {
		this.clientId = clientId;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
