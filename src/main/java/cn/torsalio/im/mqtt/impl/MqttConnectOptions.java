/*
 * A mutable set of four connection settings read back through getters. The defaults are a clean
 * session and a 60-second keep-alive; password and user name start null.
 */
package cn.torsalio.im.mqtt.impl;

import cn.torsalio.im.mqtt.interfaces.IMqttConnectOptions;

/**
 * Connection settings handed to IMqttClient.connect.
 */
public class MqttConnectOptions implements IMqttConnectOptions {

    private boolean cleanSession = true;
    private int keepAliveInterval = 60;
    private char[] password;
    private String userName;

    @Override
    public void setCleanSession(boolean b) {
        this.cleanSession = b;
    }

    @Override
    public boolean getCleanSession() {
        return cleanSession;
    }

    @Override
    public void setKeepAliveInterval(int i) {
        this.keepAliveInterval = i;
    }

    @Override
    public int getKeepAliveInterval() {
        return keepAliveInterval;
    }

    @Override
    public void setPassword(char[] cs) {
        // The array itself is kept, not copied, so later changes to it show up in getPassword.
        this.password = cs;
    }

    @Override
    public char[] getPassword() {
        return password;
    }

    @Override
    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String getUserName() {
        return userName;
    }
}
