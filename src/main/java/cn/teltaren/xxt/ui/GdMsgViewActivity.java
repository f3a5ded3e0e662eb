package cn.teltaren.xxt.ui;

/**
 * The message view the Guangdong message list opens by the action IntentStaticString.GdMsgViewActivity
 * (a G2 screen of the msg part). Here only what the message list refers to: the broadcast by which
 * it hands a read message ("GdMsgObj") to an open message view.
 */
public class GdMsgViewActivity extends XXTBaseActivity {

	public static final String GD_PUSH_MSG_VIEW_TO_APPSUM_ACTION = "cn.teltaren.xxt.guangdong.gdmsgview.appsum";
}
