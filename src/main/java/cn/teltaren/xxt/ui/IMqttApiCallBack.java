/*
 * Single-method callback: the two strings come back as the caller passed them, together with the
 * stored messages and a status.
 */
package cn.teltaren.xxt.ui;

import cn.teltaren.xxt.bean.ChatMessage;

import java.util.ArrayList;

/**
 * Told the messages a pushed batch stored (MsgDBHelper.insertMqttList), with the tag and method
 * name the caller passed in.
 */
public interface IMqttApiCallBack {
	void onGetResult(String followId, String methodName, ArrayList<ChatMessage> messages, int status);
}
