/*
 * Shows group chat messages in a window that can appear over the lock screen and turn the screen
 * on. onCreate first builds the list view and adapter, then converts the ChatMessage list from the
 * "IM_MSG_LIST" extra into SendGroupsMsgBean objects held in groupMessages. That order matters
 * because loadMessages calls notifyDataSetChanged on the adapter. While the activity lives it is
 * registered on EventBus. Each ItemListEvent delivered on the main thread queries new class group
 * messages from MsgDBHelper, appends them and may scroll to the end. The close button clears the
 * list and finishes.
 */
package cn.teltaren.gdxxt.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import cn.teltaren.ssp.util.log.LogUtil;
import cn.teltaren.ssp.xxtUitl.envent.Event;
import cn.teltaren.xxt.bean.ChatMessage;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.pcg.adapter.GroupChatListAdapter;

import com.chinaMobile.MobileAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 弹窗显示收到的群聊消息
 */
public class AlertImMsgActivity extends Activity implements View.OnClickListener{
    private ListView listView;
    private ImageView closeButton;
    private ArrayList<ChatMessage> chatMessages;
    private String receiverId;
    private GroupChatListAdapter chatAdapter;
    private int senderType;
    private List<SendGroupsMsgBean> groupMsgs;
    /**
     * Backing list given to the adapter in initViews, filled later by loadMessages and by the
     * event handler.
     */
    private ArrayList<SendGroupsMsgBean> groupMessages = new ArrayList<SendGroupsMsgBean>();

    @Override    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_msg);
        MobileAgent.onEvent(this, "user_join_class_chat");
        // Registration here is paired with unregister in onDestroy; without it events would keep
        // reaching a destroyed activity.
        EventBus.getDefault().register(this);
        setWindowFlags();
        initViews();
        loadMessages();
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.chat_listView);
        // The close button id comes from a different R class than the layout.
        closeButton = (ImageView) findViewById(com.zendeza.cloud.R.id.iv_close);
        closeButton.setOnClickListener(this);
        chatAdapter = new GroupChatListAdapter(this, 300);
        chatAdapter.appendToList(groupMessages);
        listView.setAdapter(chatAdapter);
    }
    
    
    private void loadMessages() {
    	  
          // getExtras() must be non-null, and the extra must be an ArrayList of ChatMessage for
          // the unchecked cast to hold.
          chatMessages = (ArrayList<ChatMessage>) getIntent().getExtras().getSerializable("IM_MSG_LIST");
          if (chatMessages != null) {
              for (ChatMessage m : chatMessages) {
                  SendGroupsMsgBean bc = new SendGroupsMsgBean();
                  bc.setArea(m.getArea());
                  bc.setAudios(m.getAudios());
                  bc.setContent(m.getContent());
                  bc.setDt(m.getDt());
                  bc.setExt(m.getExt());
                  bc.setGroupId(m.getGroupId());
                  bc.setGroupName(m.getGroupName());
                  bc.setGroupThumb(m.getGroupThumb());
                  bc.setGroupType(m.getGroupType());
                  bc.setImages(m.getImages());
                  // The numeric id is stored as a String on the bean.
                  bc.setId(String.valueOf(m.getId()));
                  bc.setMessageType(m.getMessageType());
                  bc.setUrl(m.getUrl());
                  bc.setMsgId(m.getMsgId());
                  bc.setTitle(m.getTitle());
                  bc.setTid(m.getTid());
                  bc.setSubSendType(m.getSubSendType());
                  bc.setSendType(m.getSendType());
                  bc.setSenderThumb(m.getSenderThumb());
                  bc.setSenderId(m.getSenderId());
                  bc.setSchoolId(m.getSchoolId());
                  bc.setRemark(m.getRemark());
                  bc.setReceiverId(m.getReceiverId());
                  bc.setReceiverType(m.getReceiverType());
                  
                  // Overwritten on every pass, so both end up holding the values of the last
                  // message in the list.
                  receiverId = bc.getReceiverId();
                  senderType = bc.getSenderType();
                  groupMessages.add(bc);
              }
              chatAdapter.notifyDataSetChanged();
          }
          
      }
   
    private void setWindowFlags() {
        // Lets the window show over the keyguard, dismiss it, turn the screen on and keep it on
        // while visible.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    
    @Override
    public void onClick(View v) {
        if(v == closeButton){
            groupMessages.clear();
            finish();
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
         // A new intent does not reload the list; it only wakes the screen when it is off. With
         // ACQUIRE_CAUSES_WAKEUP, acquiring and at once releasing the lock is enough to turn the
         // screen on.
         PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (!pm.isScreenOn()) {
            //如果屏幕不亮，那么就要点亮屏幕
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
            wl.acquire();
            wl.release();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override 
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        groupMessages.clear();
    }
    /**
     * With this EventBus library a method named onEventMainThread receives the event on the main
     * thread, so touching the list and adapter here is allowed.
     */
    public void onEventMainThread(Event.ItemListEvent itemList) {
        try {
            groupMsgs = MsgDBHelper.getInstance().queryNewMessageClassGroupList(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (groupMsgs != null && groupMsgs.size() > 0) {
            groupMessages.addAll(groupMsgs);
            chatAdapter.appendToList(groupMessages);
            chatAdapter.notifyDataSetChanged();
            LogUtil.showLog("hxd", "lastposition:" + listView.getLastVisiblePosition() + "    count:" + chatAdapter.getCount());
            // Scrolls to the last row when the gap between adapter count and last visible position
            // is at most groupMessages.size() + 1. Example: count 20, last visible 15 and list
            // size 8 give 5 <= 9, so row 19 is selected.
            if (chatAdapter.getCount() - listView.getLastVisiblePosition() <= groupMessages.size() +1) {
                listView.setSelection(chatAdapter.getCount() - 1);
            }
        }
    }
     
    /**
     * Receives the same event on the posting thread and does nothing with it.
     */
    public void onEvent(Event.ItemListEvent itemList){
        
    }
}
