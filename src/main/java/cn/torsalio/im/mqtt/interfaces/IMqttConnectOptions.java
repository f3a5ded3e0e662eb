/*
 * Pairs a setter with a getter for each of four connection settings: the clean-session flag,
 * keep-alive interval, password and user name.
 */
package cn.torsalio.im.mqtt.interfaces;

/**
 * Connection settings read by IMqttClient.connect.
 */
public interface IMqttConnectOptions {

     public void setCleanSession(boolean b);

     public boolean getCleanSession();

     public void setKeepAliveInterval(int i);

     public int getKeepAliveInterval();

     /**
      * The password is a char array, unlike the String user name.
      */
     public void setPassword(char[] cs) ;

     public char[] getPassword() ;

     public void setUserName(String userName);

     public String getUserName() ;

}
