/*
 * Collects the broadcast action names, intent extra keys, business type tags and integer flags
 * shared by the IM manager classes. The getters prefix an action with the app package name and
 * "_", so each app embedding the SDK sends and listens on its own action strings.
 */
package cn.torsalio.im.mqtt.manager;

import android.content.Context;

public class IMConstants
{
  public static final String MQTT_CORESERVICE_ACTION = "cn.torsalio.im.action.coreService";
  private static final String ACTION_MQTT_CONNECTION_STATUS = "cn.torsalio.im.action.STATUS";
  static final String ACTION_MQTT_PUBLISH_MSG = "cn.torsalio.im.action.SENDMSG";
  static final String MQTT_PUBLISH_KEY_MSG = "cn.torsalio.im.key.SENDMSG_MSG";
  static final String MQTT_PUBLISH_MSG_KEY_TOPIC = "cn.torsalio.im.key.SENDMSG_TOPIC";
  private static final String MQTT_MSG_RECEIVED_INTENT = "cn.torsalio.services.mqtt.MSGRECVD";
  public static final String MQTT_PUSHSERVICE_ACTION = "cn.torsalio.im.action.pushService";
  private static final String MQTT_PING_ACTION = "cn.torsalio.services.action.PING";
  static final String MQTT_STATUS_MSG = "cn.torsalio.im.key.STATUS_MSG";
  static final String MQTT_STATUS_CODE = "cn.torsalio.im.key.STATUS_CODE";
  static final String BIZTYPE = "bizType";
  static final String BIZMESSAGEARRAY = "bizMessageArray";
  public static final String BIZ_SDK_SYS = "im-sys";
  static final String BIZ_SUB_CANCEL_TOPIC = "subCancel";
  static final String BIZ_SUB_ADD_TOPIC = "subAdd";
  static final String BIZ_KICKOFF_TYPE = "kick";
  static final String BIZAllMESSAGE_ACTION = "bizAllMessageAction";
  static final String BIZSYSTEM = "bizSystem";
  static final int PENDINGINTENTFLAG_MQTTSERVICE = 10000;
  static final int PENDINGINTENTFLAG_PUSHSERVICE = 10001;
  static final int PENDINGINTENTFLAG_CORESERVICE = 10002;
  static final int PENDINGINTENTFLAG_PINGSENDER = 10003;
  static final int PENDINGINTENTFLAG_ALL_TOPICS = 10004;
  static final int pendingIntentFlag5 = 10005;

  /**
   * With package "com.example" the ping action is "com.example_cn.torsalio.services.action.PING";
   * the getters repeat the literal text of the private constants, so a rename has to touch both.
   */
  static String getMqttPingAction(Context context)
  {
    return context.getPackageName() + "_" + "cn.torsalio.services.action.PING";
  }

  static String getActionMqttConnectionStatus(Context context) {
    return context.getPackageName() + "_" + "cn.torsalio.im.action.STATUS";
  }

  static String getActionMqttPublishMsg(Context context) {
    return context.getPackageName() + "_" + "cn.torsalio.im.action.SENDMSG";
  }

  /**
   * Used by IMManager as the prefix of every message-listener key, which also serves as the
   * broadcast action registered for that listener.
   */
  static String getMqttMsgReceivedIntent(Context context) {
    return context.getPackageName() + "_" + "cn.torsalio.services.mqtt.MSGRECVD";
  }
}
