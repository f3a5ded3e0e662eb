/*
 * Makes sure the intent carries a chatMessage extra before the parent screen's setup runs.
 */
package cn.teltaren.xxt.ui.thepublic;

import android.os.Bundle;

import cn.teltaren.ssp.xxtUitl.contact.Contacts_Utils;
import cn.teltaren.xxt.bean.ChatMessage;

import java.util.List;

/**
 * A public account's messages, opened by the message service's notification for a public-account
 * message (GuangdongLoadDataService: action "gd" + IntentStaticString.PublicAccountMessListActivityStr,
 * the account's messages left in Contacts_Utils.mChatMessage). It is PulbicListActivity, handed the
 * account's newest message as the "chatMessage" it reads its title and sender from.
 */
public class PublicAccountMessListActivity extends PulbicListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		List<ChatMessage> messages = Contacts_Utils.mChatMessage;
		// An extra that was already supplied is kept. Otherwise the last message of the shared
		// list is used, or an empty message when the list is null or empty.
		if (getIntent().getSerializableExtra("chatMessage") == null) {
			getIntent().putExtra("chatMessage", messages == null || messages.isEmpty() ? new ChatMessage()
					: messages.get(messages.size() - 1));
		}
		// Runs last so that the parent's setup sees the filled-in extra.
		super.onCreate(savedInstanceState);
	}
}
