/*
 * Lets a user type a class code, asks the server for the matching class, and routes the reply. The
 * finish button trims and checks the code. perfectInformation then shows a progress dialog and
 * sends the lookup with this activity as the callback. onGetResult closes that dialog in every
 * outcome through its finally block. A reply with state 13 opens the closed-code page, state 1
 * copies the class fields into a bundle for the class info page, and any other state shows the
 * server's message. The static instance field lets later pages in the join flow finish this one.
 */
package cn.teltaren.xxt.ui.join;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.intent.IntentUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

import settings.cn.qtone.xxt.R;

/**
 * 加入班级输入班级码界面
 *
 */
public class InputClassCodeActivity extends XXTBaseActivity implements View.OnClickListener,IApiCallBack {
    private ImageView btnBack;
    private TextView btnFinish;

    //班级码
    private EditText classCodeEt;
    //班级码
    private String classCode;
    /**
     * Set in onCreate and read by InputStudentInfoActivity, which finishes this page after a
     * successful join.
     */
    public static Activity instance;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_class_input_class_code_activity);
        instance=this;
        initView();
        initListener();
    }

    private void initView(){
        btnBack = (ImageView)findViewById(R.id.btn_back);
        btnFinish = (TextView)findViewById(R.id.tv_finish);
        classCodeEt = (EditText)findViewById(R.id.class_code_edittext);
    }

    private void initListener(){
        btnBack.setOnClickListener(this);
        btnFinish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        KeyboardUtility.closeKeyboard(this);
        // Read on every click, including back, so classCode always holds the trimmed field text
        // from the most recent click.
        classCode = classCodeEt.getText().toString().trim();
        int id = v.getId();
        if (id == R.id.btn_back) {
            InputClassCodeActivity.this.finish();
        } else if (id == R.id.tv_finish) {
            if(TextUtils.isEmpty(classCode)){
                UIUtil.showToast(mContext, "请填写班级码");
                return;
            }
            perfectInformation();
        }
    }

    /**
     * 完善资料
     */
    private void perfectInformation(){
        DialogUtil.showProgressDialog(this, "正在提交中...");
        ContactsRequestApi.getInstance().getClassInfoByClassCode(this, 2, classCode, this);
    }

    //根据班级码获取的班级信息跳转到班级信息页
    private void toJoinClassInfoActivity(JSONObject data) throws JSONException{
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        bundle.putString("classCode", this.classCode);
        // A missing key falls back to 0 or an empty string. Type 2 is forwarded so the info page
        // fills its views from these extras instead of fetching by id.
        bundle.putLong("classId", data.has("classId")?data.getLong("classId"):0);
        bundle.putString("classThumb", data.has("classThumb")?data.getString("classThumb"):"");
        bundle.putString("teacherName", data.has("teacherName")?data.getString("teacherName"):"");
        bundle.putString("schoolName", data.has("schoolName")?data.getString("schoolName"):"");
        bundle.putString("desc", data.has("desc")?data.getString("desc"):"");
        bundle.putString("className", data.has("className")?data.getString("className"):"");
        IntentUtil.startActivity(this, JoinClassInfoActivity.class, bundle);
    }



    @Override
    public void onGetResult(String requestUrl, String resultCode,
                            JSONObject obj, int resulType) {
        try{
            // A resulType of 1 or a null body is treated as a network failure; the finally block
            // still closes the progress dialog after this early return.
            if(resulType==1 || obj==null){
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                return;
            }
            // Only the class-code lookup reply, code 100220, is handled, and any other code just
            // closes the dialog. The fields are read from obj itself. When state is neither 1 nor
            // 13, msg is read; if it is absent, getString throws and the catch shows the generic
            // network message.
            if("100220".equals(resultCode)){
                int state = obj.getInt("state");
                if(state==1 || state==13 || obj.getString("msg")==null){
                    // State 13 opens CodeClosedActivity with type 2, so that page shows its
                    // class-code variant rather than the QR code one.
                    if(state==13){
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 2);
                        IntentUtil.startActivity(this, CodeClosedActivity.class, bundle);
                    }else{
                        toJoinClassInfoActivity(obj);
                    }
                }else{
                   ToastUtil.showToast(mContext, obj.getString("msg"));
                }

            }
        }catch(Exception e){
            ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            e.printStackTrace();
        }finally{
            DialogUtil.closeProgressDialog();
        }

    }
}
