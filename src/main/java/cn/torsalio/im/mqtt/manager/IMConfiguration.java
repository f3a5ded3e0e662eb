/*
 * Carries the account and server settings for the IM connection: account area, id, password and
 * token, the MQTT host and port, and the HTTP API host. It is a plain serializable bean whose
 * toString renders its getter-backed fields as JSON through fastjson.
 */
package cn.torsalio.im.mqtt.manager;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class IMConfiguration implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String accountArea;
    private String accountId;
    private String accountPassword;
    private String accountToken;
    private String imApiHost;
    private String imHost;
    /**
     * Stays 0 when built with the no-arg constructor and never set.
     */
    private int imPort;

    public IMConfiguration() {
    }

    /**
     * Argument order differs from field order: password comes before id and imApiHost comes last,
     * after the port, so positional calls must follow this signature.
     */
    public IMConfiguration(String accountArea, String accountPassword, String accountId, String accountToken, String imHost, int imPort, String imApiHost) {
        this.accountArea = accountArea;
        this.accountPassword = accountPassword;
        this.accountId = accountId;
        this.accountToken = accountToken;
        this.imHost = imHost;
        this.imPort = imPort;
        this.imApiHost = imApiHost;
    }

    public String getAccountArea() {
        return this.accountArea;
    }

    public String getAccountId() {
        return this.accountId;
    }

    public String getAccountPassword() {
        return this.accountPassword;
    }

    public String getAccountToken() {
        return this.accountToken;
    }

    public String getImApiHost() {
        return this.imApiHost;
    }

    public String getImHost() {
        return this.imHost;
    }

    public int getImPort() {
        return this.imPort;
    }

    public void setAccountArea(String accountArea) {
        this.accountArea = accountArea;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAccountPassword(String accountPassword) {
        this.accountPassword = accountPassword;
    }

    public void setAccountToken(String accountToken) {
        this.accountToken = accountToken;
    }

    public void setImApiHost(String imApiHost) {
        this.imApiHost = imApiHost;
    }

    public void setImHost(String imHost) {
        this.imHost = imHost;
    }

    public void setImPort(int imPort) {
        this.imPort = imPort;
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
