/*
 * Lets the user write a text message, choose recipients and send it as a group SMS; on success it
 * stores a record of the sent message in the local message database and closes. Recipients come
 * either from intent extras for a resend, as parallel semicolon-separated id and type lists, or
 * from the shared checked-contacts state, which updateCheckedReceiversInfo turns into group and
 * individual receiver lists plus a display string. Typing is capped by a weighted length in which
 * ASCII counts as half a character. The send request reports back to onGetResult, which rebuilds
 * the receiver list, sorts ids and writes the record, and onDestroy clears the shared selection.
 */
package cn.teltaren.xxt.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.contact.Util;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentProjectUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentStaticString;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.bean.SendGroupsMsgBean;
import cn.teltaren.xxt.bean.request.RequestGroupBeanForNotify;
import cn.teltaren.xxt.bean.request.RequestReceiverBean;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.db.MsgDBHelper;
import cn.teltaren.xxt.http.msg.MsgRequestApi;
import cn.teltaren.xxt.ui.setting.EnterPasswordActivity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgAndSmsActivity extends XXTBaseActivity implements TextWatcher, View.OnClickListener, IApiCallBack {

    private Button sendmsg_btn;
    private Context mContext;
    private Intent mIntent;
    private ImageView back;

    private TextView send_sms_receiver, title_text, sendContentSize;
    private EditText sendContent;

    /**
     * PASSWORD is matched in onActivityResult; UPDATE_RECEIVER_LIST is the request code used when
     * opening the contact picker.
     */
    private static final byte PASSWORD = 1;                    // 转入触发录入验证码参数
    private static final byte UPDATE_RECEIVER_LIST = 2;    // 更新获取用户列表

    private BaseApplication application;
    private String userPhone;
    // 数据库
    private MsgDBHelper msgDBHelper = null;        // 短信记录数据库
    // 短信内容的最大长度
    private static final int MAX_COUNT = 250;
    /**
     * Cursor positions captured in afterTextChanged; trimming deletes backward from here.
     */
    private int editStart = 0;                    // 光标首部
    private int editEnd = 0;           // 光标尾部

    private ContactsInformation userDetails;

    private ContactsDBHelper mContactsDBHelper = null;            // 通讯录数据库 根据具体userId查找useDetails信息
    /**
     * groupsList holds groups selected whole and receiversList holds individually chosen people;
     * both go to sendGroupSms.
     */
    private List<RequestGroupBeanForNotify> groupsList = new ArrayList<RequestGroupBeanForNotify>();
    private List<RequestReceiverBean> receiversList = new ArrayList<RequestReceiverBean>();
    private List<ContactsInformation> listContacts;

    private String content;

    private Handler mHandler;

    /**
     * datatime is the moment read from the application for the wrong-password lockout, and
     * nowdatatiem is the current time; both are set in checkPasswordState.
     */
    private long datatime = 0;
    private long nowdatatiem = 0;
    private List<ContactsGroups> checkGroups;//记录选择的人和组
    /**
     * Count shown in the recipient summary: each whole group adds its member count, each
     * individual adds one.
     */
    private int receviercount;

    private ContactsGroups groups;
    private boolean isSendOneMore = false;//判断是否是重发

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: checkPasswordState may close the screen or queue the password screen,
        // initPara fills mIntent, userPhone, receviercount and isSendOneMore before initView reads
        // them, and initlistener needs the views from initView.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.send_sms_activity);
        application = (BaseApplication) getApplicationContext();
        checkPasswordState();
        initPara();
        initView();
        initlistener();
    }

    private void initPara() {
        mContext = this;
        try {
            // A failure is only logged; if msgDBHelper stays null, the save in onGetResult throws
            // inside its catch-all, so no record is written and the screen stays open.
            msgDBHelper = MsgDBHelper.getInstance();
        } catch (Exception e1) {

            e1.printStackTrace();
        }    // 获得短信通知数据库的实例
        try {
            mContactsDBHelper = ContactsDBHelper.getInstance(mContext);
        } catch (SQLException e) {
            ToastUtil.showToast(mContext,
                    R.string.msg_notify_get_contact_db_error);
            e.printStackTrace();
        }

        mIntent = getIntent();
        Bundle extras = mIntent.getExtras();
        if (extras != null) {

            // Resend mode needs sendmore equal to "1" and an addnewsms list; e.g. addnewsms
            // "12;34" with usertype "1;2" yields receivers (12,1) and (34,2), and the name extra
            // becomes the display text.
            if (extras.getString("sendmore") != null && extras.getString("sendmore").equals("1") && extras.getString("addnewsms") != null) {
                isSendOneMore = true;
                userPhone = extras.getString("name");
                String usertypes = extras.getString("usertype");
                String[] userId = extras.getString("addnewsms").split(";");
                String[] userType = usertypes.split(";");
                for (int i = 0; i < userId.length; i++) {
                    RequestReceiverBean re = new RequestReceiverBean();
                    // parseInt throws NumberFormatException on a non-numeric entry, and nothing
                    // here catches it.
                    re.setUserId(Integer.parseInt(userId[i]));
                    re.setUserType(Integer.parseInt(userType[i]));
                    try {
                        // The avatar lookup is optional; when no contact matches, receiverurl is
                        // left unset.
                        ContactsInformation resu = ContactsDBHelper.getInstance(mContext).queryOneInfromationNew(userId[i], userType[i]);
                        if (resu != null) {
                            re.setReceiverurl(resu.getAvatarThumb());
                        }
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    receiversList.add(re);
                }
                receviercount = receiversList.size();
            } else {
                // Normal mode: the person to preselect arrives as a serializable extra and may be
                // null.
                userDetails = (ContactsInformation) extras
                        .getSerializable("personContacts");
            }

        }

        if (!isSendOneMore) {
            // initCheckGroups is given the preselected person and the contacts database;
            // updateCheckedReceiversInfo then replaces checkGroups with the list read from
            // ShareData.
            checkGroups = Util.initCheckGroups(userDetails, mContactsDBHelper);
            updateCheckedReceiversInfo();
        }

    }

    //更新请求发送短信接口中的团队和班级选中信息
    private void updateCheckedReceiversInfo() {
        // Clearing first lets this run again after the contact picker returns without duplicating
        // entries.
        receiversList.clear();
        groupsList.clear();
        receviercount = 0;
        checkGroups = ShareData.getInstance().getCheckedContactsGroups();
        StringBuffer sb = new StringBuffer();
        // Two passes: the first takes groups checked as a whole, the second only looks inside
        // groups not checked whole, so nobody in a whole group is added again. Example: group A
        // checked with count 30, group B unchecked with two checked members, gives groupsList [A],
        // two receivers, receviercount 32 and userPhone "A;m1;m2;".
        if (checkGroups != null && checkGroups.size() > 0) {
            for (ContactsGroups gr : checkGroups) {
                // 先遍历整个列表，把选中的团队和班级加入list
                if (gr.isCheckGroup()) {
                    RequestGroupBeanForNotify g = new RequestGroupBeanForNotify();
                    g.setGroupId(gr.getId());
                    g.setGroupType(gr.getType());
                    groupsList.add(g);
                    sb.append(gr.getName() + ";");
                    receviercount = receviercount + gr.getCount();
                }
            }
        }
        if (checkGroups != null && checkGroups.size() > 0) {
            for (ContactsGroups gr : checkGroups) {
                // 再次遍历整个列表，把选中的成员加入list
                if (!gr.isCheckGroup()) {
                    List<ContactsInformation> tempList = gr
                            .getContactsGroupsList();
                    for (ContactsInformation info : tempList) {
                        if (info.isCheck()) {
                            RequestReceiverBean r = new RequestReceiverBean();
                            r.setUserId((int) info.getId());
                            r.setUserType(info.getType());
                            r.setReceiverurl(info.getAvatarThumb());
                            receiversList.add(r);
                            sb.append(info.getName() + ";");
                            receviercount++;
                        }
                    }
                }
            }
        }
        // The trailing semicolon is kept; this string is both the summary text and the receiver
        // name saved later.
        userPhone = sb.toString();
    }

    /**
     * Produces text such as "A;m1;m2;...等32人", or clears it when nothing is selected.
     */
    private void updateReciversView() {
        if (!StringUtil.isEmpty(userPhone)) {
            send_sms_receiver.setText(userPhone + "..." + "等" + receviercount + "人");
        } else {
            send_sms_receiver.setText("");
        }
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        sendContent = (EditText) findViewById(R.id.send_sms_ed_content);
        sendContent.setSelection(sendContent.length());
        send_sms_receiver = (TextView) findViewById(R.id.send_sms_receiver);
        // In resend mode the summary is shown right away; updateReciversView at the end writes the
        // same text.
        if (mIntent.getExtras() != null && mIntent.getExtras().getString("addnewsms") != null && !mIntent.getExtras().getString("addnewsms").equals("")) {
            send_sms_receiver.setText(userPhone + "..." + "等" + receviercount + "人");
        }

        title_text = (TextView) findViewById(R.id.title_text);
        sendContentSize = (TextView) findViewById(R.id.send_sms_word_count);

        back = (ImageView) findViewById(R.id.home_activity_head_user);
        sendmsg_btn = (Button) findViewById(R.id.sendmsg_btn);

        if (isSendOneMore) {
            title_text.setText("再发一条");
        }
        updateReciversView();
    }

    private void checkPasswordState() {//密码错误时，屏蔽发送
        // While the password is flagged wrong for user type 1: within 300000 ms (5 minutes) of a
        // nonzero recorded time, the screen shows the remaining seconds and closes, e.g. 120000 ms
        // elapsed gives 300 - 120 = 180 seconds; otherwise, including when no time is recorded,
        // the password screen opens.
        nowdatatiem = System.currentTimeMillis();
        datatime = application.getDataTime();
        if (application.getPasswordState() && role.getUserType() == 1) {
            if ((nowdatatiem - datatime) < 300000 && datatime != 0) {
                ToastUtil.showToast(SendMsgAndSmsActivity.this, "由于你之前连续输错3次，请等" + ((300 - (nowdatatiem - datatime) / 1000)) + "秒后在试！");
                finish();
            } else {
                gotoPasswordActivity();
            }
        }
    }

    private void gotoPasswordActivity() {
        // Posts a 200 ms delayed start of the password screen, passing isSendMessage true.
        Handler hand = new Handler();
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent it = new Intent(SendMsgAndSmsActivity.this, EnterPasswordActivity.class);
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSendMessage", true);
                it.putExtras(bundle);
                startActivity(it);
            }
        }, 200);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared checked-group state that updateCheckedReceiversInfo reads.
        ShareData.getInstance().cleanGroup();
    }

    /**
     * 初始化事件
     */
    private void initlistener() {
        sendContent.addTextChangedListener(this);
        back.setOnClickListener(this);
        sendmsg_btn.setOnClickListener(this);
        send_sms_receiver.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.home_activity_head_user) {//点击返回键
            KeyboardUtility.closeKeyboard(this);//关闭键盘
            finish();
        } else if (id == R.id.send_sms_receiver) {//接收人
            Bundle bundle = new Bundle();
            bundle.putInt("fromType", 1);//发短信种的添加人
            // The picker returns with UPDATE_RECEIVER_LIST, and onActivityResult then re-reads the
            // selection from ShareData.
            IntentProjectUtil.startActivityByActionNameForResult(this, IntentStaticString.ContactsActivityMsgnotifyFJStr, UPDATE_RECEIVER_LIST, bundle);
        } else if (id == R.id.sendmsg_btn) {
            //  得到短信的通知接收者
            if (StringUtil.isEmpty(userPhone)) {
                UIUtil.showToast(SendMsgAndSmsActivity.this, "接收人不能为空");
                return;
            }
            // 得到发送的消息内容
            content = sendContent.getText().toString();
            if (StringUtil.isEmpty(content)) {
                UIUtil.showToast(SendMsgAndSmsActivity.this, "短信内容不能为空");
                return;
            }
            KeyboardUtility.closeKeyboard(this);//发送时不弹出键盘
            if (application.isContainSensitive(back, content)) {
                return;
            }

            // The progress dialog is closed at the start of onGetResult.
            DialogUtil.showProgressDialog(mContext, "正在发送...");
            if ("cn.teltaren.xxt.android.teacher".equals(pkName)) {
                // The response is delivered to onGetResult through this activity as the callback.
                MsgRequestApi.getInstance().sendGroupSms(SendMsgAndSmsActivity.this, groupsList, receiversList, null, null, content, role.getUsername(), 0, this);
            } else {
                MsgRequestApi.getInstance().sendGroupSms(SendMsgAndSmsActivity.this, groupsList, receiversList, null, null, content, role.getUsername(), 0, this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK is handled; a cancelled picker leaves the current selection unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PASSWORD:
                    if (data != null) {
                        String backTo = data.getStringExtra("content");
                        // "100" does nothing and "200" closes this screen.
                        if (backTo.equals("100")) {
                        } else if (backTo.equals("200")) {//密码正确
                            finish();
                        }
                    }
                    break;
                case UPDATE_RECEIVER_LIST: // 重新获取接收人列表成功

                    updateCheckedReceiversInfo();
                    updateReciversView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 限制输入长度不超过MAX_COUNT，并刷新剩余字数
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The listener is removed while trimming so the delete calls do not re-enter this method;
        // characters before the cursor are removed one at a time until the weighted length fits.
        // Example: 250 Chinese characters plus "ab" at the end is 251, deleting 'b' gives 250.5,
        // which rounds to 251, and deleting 'a' gives 250.
        editStart = sendContent.getSelectionStart();
        editEnd = sendContent.getSelectionEnd();
        sendContent.removeTextChangedListener(this);
        while (calculateLength(s.toString()) > MAX_COUNT) {
            // 删除多余输入的字（不会显示出来）
            s.delete(editStart - 1, editEnd);
            editStart--;
            editEnd--;
        }
        // Puts the cursor back where trimming stopped.
        sendContent.setSelection(editStart);
        sendContent.addTextChangedListener(this);

        setLeftCount();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * 计算分享内容的字数，一个汉字=两个英文字母 一个中文标点=两个英文标点
     */
    private long calculateLength(CharSequence c) {
        // Codes 1 to 126 count 0.5 and every other char counts 1, then Math.round rounds half up:
        // "ab中" is 0.5 + 0.5 + 1 = 2, and a single "a" is 0.5, which becomes 1.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 刷新剩余输入字数
     */
    private void setLeftCount() {

        // Shows remaining over maximum, e.g. 240 used gives "10/250".
        sendContentSize.setText(String.valueOf(MAX_COUNT - getInputCount()) + "/" + MAX_COUNT);
    }

    /**
     * 获取用户输入内容字数
     *
     * @return
     */
    private long getInputCount() {
        return calculateLength(sendContent.getText().toString());
    }

    /***
     * 处理发送结果，成功时保存到本地数据库
     */
    @Override
    public void onGetResult(String actionName, String quqrstnum, JSONObject jsonResponse, int flag) {
        DialogUtil.closeProgressDialog();
        // flag 0 means a JSON response arrived; any other flag shows the poor-network toast.
        if (flag == 0) {
            try {
                JSONObject jso = jsonResponse;
                // A state other than 1 shows the server's msg; success is handled only for request
                // number "10012".
                if (jso.getInt("state") != 1) {
                    ToastUtil.showToast(mContext, jso.getString("msg"));
                } else if ("10012".equals(quqrstnum)) {
                    // dt from the response becomes the saved record's timestamp.
                    long dt = jso.getLong("dt");
                    String result="发送成功";
                    // For one package name, a nonempty contentMsg from the response is appended to
                    // the success text.
                    if(pkName.equals("teltaren.xxt.gz")) {
                        if (jso.has("contentMsg")){
                            try{
                                JSONObject  object=new JSONObject(jsonResponse.toString());
                                String contentMsg=object.getString("contentMsg");
                                if(!(contentMsg ==null) && !contentMsg.equals(""))
                                    result="发送成功: "+contentMsg;
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }
                    ToastUtil.showToast(mContext, result);
                    // Outside resend mode, receiversList is rebuilt from every member flagged
                    // checked in any group, whether or not its group was sent whole, and this list
                    // is what gets saved.
                    if (!isSendOneMore) {
                        receiversList.clear();
                        if (checkGroups != null && checkGroups.size() > 0) {
                            for (ContactsGroups gr : checkGroups) {
                                // 再次遍历整个列表，把选中的成员加入list
                                List<ContactsInformation> tempList = gr.getContactsGroupsList();
                                for (ContactsInformation info : tempList) {
                                    if (info.isCheck()) {
                                        RequestReceiverBean r = new RequestReceiverBean();
                                        r.setUserId((int) info.getId());
                                        r.setUserType(info.getType());
                                        r.setReceiverurl(info.getAvatarThumb());
                                        receiversList.add(r);
                                    }
                                }
                            }
                        }

                    }
                    String[] receiver = userPhone.split(";");


                    //保存到本地数据库
                    try {
                        // Ids are sorted as strings, so the order is lexicographic: receivers 3
                        // (type 2) and 12 (type 1) give "12;3;" and types "1;2;". Each type is
                        // found by matching its id, taking the first match when ids repeat.
                        String[] ids = new String[receiversList.size()];
                        String[] type = new String[receiversList.size()];
                        for (int i = 0; i < receiversList.size(); i++) {
                            ids[i] = String.valueOf(receiversList.get(i).getUserId());
                        }

                        Arrays.sort(ids);
                        StringBuffer sbId = new StringBuffer();
                        StringBuffer sbType = new StringBuffer();
                        for (int i = 0; i < ids.length; i++) {
                            sbId.append(ids[i] + ";");
                        }
                        for (int i = 0; i < ids.length; i++) {
                            for (int j = 0; j < receiversList.size(); j++) {
                                if (String.valueOf(receiversList.get(j).getUserId()).equals(ids[i])) {
                                    type[i] = String.valueOf(receiversList.get(j).getUserType());
                                    break;
                                }
                            }
                        }
                        for (int i = 0; i < type.length; i++) {
                            sbType.append(type[i] + ";");
                        }
                        SendGroupsMsgBean sendSmsbean = new SendGroupsMsgBean();
                        sendSmsbean.setContent(content);
                        sendSmsbean.setDt(dt);
                        sendSmsbean.setSenderId(Long.parseLong(role.getUserId() + ""));
                        sendSmsbean.setSenderType(role.getUserType());
                        // With exactly one receiver, the saved thumbnail is that receiver's
                        // avatar; otherwise it is the sender's own.
                        if (receiversList.size() == 1) {
                            sendSmsbean.setSenderThumb(receiversList.get(0).getReceiverurl());
                        } else {
                            sendSmsbean.setSenderThumb(role.getAvatarThumb());
                        }
                        sendSmsbean.setSenderName(role.getUsername());
                        sendSmsbean.setRecevierName(userPhone);
                        sendSmsbean.setReceiverId(sbId.toString());
                        sendSmsbean.setReceiverType(sbType.toString());
                        sendSmsbean.setIsReaded(1);
                        sendSmsbean.setMsgType("0");
                        sendSmsbean.setSendType(4);
                        // The record is stored as read, with msgType "0" and sendType 4; finish
                        // runs only if the insert succeeds, and any exception is logged and leaves
                        // the screen open.
                        msgDBHelper.insertSendGroupsMsg(sendSmsbean);//保存为sendType为4的短信记录
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } catch (JSONException e) {
                // A missing or mistyped key in the response ends up here and shows the parse-error
                // toast.
                e.printStackTrace();
                ToastUtil.showToast(mContext,
                        R.string.toast_parsing_data_exception);
            }
        } else {
            ToastUtil.showToast(mContext, "当前网络较差，请检查网络设置!");
        }
    }
}
