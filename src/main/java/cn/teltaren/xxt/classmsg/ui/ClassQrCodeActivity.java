/*
 * Shows a class's invite code and invite QR image, and lets a user of the matching role turn each
 * one on or off. onCreate reads classId and className, builds the views, then fires two requests.
 * Both requests report back to onGetResult, which branches on the response code: 100217 fills the
 * code text and its checkbox, 100218 loads the QR image and the share URL, and 100219 reports the
 * result of a switch change. A long press on the code offers copying, and a long press on the QR
 * image offers saving it to DCIM on a background thread. The static pathlist records QR URLs
 * already saved, so the same image is not saved twice until back navigation clears the list.
 */
package cn.teltaren.xxt.classmsg.ui;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.ssp.util.imageutil.ImageUtil;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.DialogUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.ssp.xxtUitl.ui.UIUtil;
import cn.teltaren.ssp.xxtUitl.url.UriUtils;
import cn.teltaren.ssp.xxtUitl.userLevelFilter.UserLevelFilterUtil;
import cn.teltaren.xxt.http.contacts.ContactsRequestApi;
import cn.teltaren.xxt.ui.SharePopup;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import msg.cn.qtone.xxt.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassQrCodeActivity extends XXTBaseActivity implements View.OnClickListener, IApiCallBack {

    private View switchLayout;
    private CheckBox switchClassCode, switchQrCode;
    private TextView   classCode;
    private ImageView  qrCode;
    private long classId;
    private String className;
    /**
     * Both popups are created on first use and then reused, so their click handlers are built only
     * once.
     */
    private PopupWindow poupupwindow =null;
    private PopupWindow copyPopupWindow = null;
    private String inviteQRCode;
    /**
     * Static, so it outlives this activity instance; it is cleared only by the back button or back
     * navigation.
     */
    public static List<String> pathlist = new ArrayList<String>();
    private String shareUrl;

    /**
     * Called only when classId is nonzero. One progress dialog covers both requests, and every
     * response closes it in onGetResult's finally block.
     */
    private void initData() {
        DialogUtil.showProgressDialog(this, "正在加载...");
        ContactsRequestApi.getInstance().getClassCode(this, classId, this);
        ContactsRequestApi.getInstance().getClassQrCode(this, classId, this);
    }

    private void initView() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.ll_view_share).setOnClickListener(this);

        switchLayout = findViewById(R.id.switch_layout);
        switchClassCode = (CheckBox)findViewById(R.id.cb_class_code);
        switchQrCode = (CheckBox)findViewById(R.id.cb_qr_code);
        classCode = (TextView)findViewById(R.id.txt_class_code);
        classCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyData();
                return false;
            }
        });
        qrCode = (ImageView)findViewById(R.id.image_qr_code);
        qrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showOperationPanle();
                return false;
            }
        });
        TextView title = (TextView)findViewById(R.id.title);
        title.setText(className + "二维码");
        //身份与班级均匹配时才显示开关
        if(role != null && role.getUserType() == 1){
            if(role.getSubRoleType() == 5){
                if(role.getClassId() == classId && classId != 0){   //班级有效性验证
                    switchLayout.setVisibility(View.VISIBLE);
                }else{
                    switchLayout.setVisibility(View.GONE);
                }
            }else{
                switchLayout.setVisibility(View.GONE);
            }
        }else{
            switchLayout.setVisibility(View.GONE);
        }
    }
    /**
     * inputStream转file
     * @param ins
     * @param file
     * @throws Exception
     */
    public static void readAsFile(InputStream ins,File file) throws Exception{
        // Copies the stream to the file in 10240-byte chunks until read returns -1, then closes
        // the output and also the caller's input stream, so callers must not reuse ins.
        FileOutputStream os = new FileOutputStream(file);
        int bytesRead = 0;
        byte[] buffer = new byte[10240];
        while ((bytesRead = ins.read(buffer)) != -1) {
            os.write(buffer, 0, bytesRead);
        }
        os.close();
        ins.close();
    }

    /**
     * 网络图片保存到本地
     *
     * @param urlPath
     */
    private void savePictureUrlToLocal(final String urlPath, final String filePath) {
        // The download runs off the main thread because Android rejects network I/O on the UI
        // thread; UI work inside must go through runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                try {
                    URL url = new URL(urlPath);
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setConnectTimeout(6 * 1000);
                    // Any status other than 200 jumps to the catch below, so no file is written
                    // and no toast appears.
                    if (conn.getResponseCode() != 200) throw new RuntimeException("请求url失败");
                    InputStream inStream = conn.getInputStream();
                    //创建个file文件
                    File file = new File(filePath);
                    readAsFile(inStream,file);
                    //发广播
                    Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = UriUtils.fromFile(file);
                    scannerIntent.setData(uri);
                    mContext.sendBroadcast(scannerIntent);
                    if(file.exists()){
                        // The toast is posted to the main thread, so this thread ends after the save.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
    protected void copyData() {
        if(copyPopupWindow==null){
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.public_show_save_v_item,null);
            TextView saveView=(TextView)view.findViewById(R.id.public_popup_v_save);
            saveView.setText("复制");
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = classCode.getText().toString();
                    if(TextUtils.isEmpty(content)) {
                        ToastUtil.showToast(mContext, "没有可复制的内容");
                    }else {
                        StringUtil.copy(content, mContext);
                        ToastUtil.showToast(mContext, "成功复制到粘贴板");
                    }
                    copyPopupWindow.dismiss();
                }
            });
            // The popup is half of screenWidth wide and as tall as its content.
            copyPopupWindow = new PopupWindow(view, screenWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT);
            copyPopupWindow.setAnimationStyle(R.style.PopupAnimStyle);
            copyPopupWindow.setFocusable(true);
            copyPopupWindow.setOutsideTouchable(true);
            // The empty background drawable lets a touch outside the popup dismiss it, together
            // with setOutsideTouchable.
            copyPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        }
        // The value named xPos, taken from classCode's top, is passed as the y offset beneath TOP
        // gravity.
        int xPos = classCode.getTop();
        copyPopupWindow.showAtLocation(classCode,Gravity.TOP,0,xPos);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Clearing the shared list lets a later visit save the QR image again.
        this.pathlist.clear();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_back) {
            finish();
            this.pathlist.clear();
        }else if(v.getId() == R.id.ll_view_share) {
            //添加权限 判断用户
            boolean pass = UserLevelFilterUtil.userLevelFilterGD2to4(this,role);
            if(!pass){
                return;
            }
            if(!StringUtil.isEmpty(inviteQRCode) && UIUtil.isUrl(inviteQRCode)){
                Intent intent = new Intent(this, SharePopup.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", className + "二维码");
                bundle.putString("content", className + "二维码");
                bundle.putString("imageUrl", inviteQRCode);
                // Sharing requires a non-empty QR URL. If shareUrl is empty, the QR image URL
                // doubles as the link, so both imageUrl and url carry inviteQRCode.
                bundle.putString("url", StringUtil.isEmpty(shareUrl) ? inviteQRCode : shareUrl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_qr_code);
        // A missing extra yields 0, which is read as "no class": the view is still built, but no
        // request is sent and a toast explains why.
        classId = getIntent().getIntExtra("classId", 0);
        className = getIntent().getStringExtra("className");
        initView();
        if(classId!=0){
            initData();
        }else{
            ToastUtil.showToast(mContext,"此功能需要先加入班级");
        }
    }

    @Override
    public void onGetResult(String tag, String code, JSONObject result, int stateCode) throws JSONException {
        try {
            // stateCode 1 or a null body counts as a network error; the finally block still closes
            // the progress dialog.
            if(stateCode == 1 || result == null){
                ToastUtil.showToast(mContext, "网络连接出错，请重试...");
                return;
            }
            if("100217".equals(code)){

                // Success means state is 1 or msg is null. If state is not 1 and there is no msg
                // key, getString throws and the catch shows the network error toast instead.
                if(result.getInt("state") == 1 || result.getString("msg") == null){
                    if(result.has("canInviteUser")) {
                        boolean canInvite = result.getInt("canInviteUser") == 1;
                        switchClassCode.setChecked(canInvite);
                    }
                    if(result.has("inviteCode")) {
                        String inviteCode = result.getString("inviteCode");
                        classCode.setText(inviteCode);
                    }

                    if(role != null && role.getSubRoleType() == 5 && role.getClassId() == classId){
                        // The listener is attached after setChecked, so filling in the server's
                        // value does not send a modify request. Only the role-and-class match
                        // checked here can change the state.
                        switchClassCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                DialogUtil.showProgressDialog(ClassQrCodeActivity.this, "正在保存...");
                                // The third argument is 2 for the class-code switch and 1 for the
                                // QR switch. The new state is sent as 1 when checked and 0 when
                                // not.
                                ContactsRequestApi.getInstance().modifyCodeState(ClassQrCodeActivity.this, classId, switchClassCode.isChecked() ? 1 : 0, 2, ClassQrCodeActivity.this);
                            }
                        });
                    }
                }else{
                    ToastUtil.showToast(mContext, result.getString("msg"));
                }

            }else if("100218".equals(code)){
                if(result.has("canInviteUser")) {
                    boolean canInvite = result.getInt("canInviteUser") == 1;
                    switchQrCode.setChecked(canInvite);
                }
                if(result.has("inviteQRCode")) {
                    inviteQRCode = result.getString("inviteQRCode");
                    // The image is loaded only when the value is a non-empty URL; otherwise the
                    // ImageView keeps whatever it had, and sharing stays disabled.
                    if(!StringUtil.isEmpty(inviteQRCode) && UIUtil.isUrl(inviteQRCode)){
                        ImageLoader imageLoader = ImageLoader.getInstance();
                        imageLoader.init(ImageLoaderConfiguration.createDefault(mContext));
                        // 获取图片显示配置
                        DisplayImageOptions options = ImageUtil.getDisplayImageOptions();
                        // 加载图片
                        imageLoader.displayImage(inviteQRCode, qrCode, options);
                    }
                }
                if(result.has("shareUrl")) {
                    shareUrl = result.getString("shareUrl");
                }

                if(role != null && role.getSubRoleType() == 5 && role.getClassId() == classId){
                    switchQrCode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            DialogUtil.showProgressDialog(ClassQrCodeActivity.this, "正在保存...");
                            ContactsRequestApi.getInstance().modifyCodeState(ClassQrCodeActivity.this, classId, switchQrCode.isChecked() ? 1 : 0, 1, ClassQrCodeActivity.this);
                        }
                    });
                }
            }else if("100219".equals(code)){
                // A response with isSucced takes priority. Without it, the msg toast appears only
                // when state is not 1 and msg is present.
                if(result.has("isSucced")) {
                    int isSucceed = result.getInt("isSucced");
                    ToastUtil.showToast(mContext, isSucceed == 1 ? "设置成功" : "设置失败");
                }else if(result.getInt("state") != 1 && result.getString("msg") != null){
                    ToastUtil.showToast(mContext, result.getString("msg"));
                }
            }
        }catch (Exception e){
            ToastUtil.showToast(mContext, "网络连接出错，请重试...");
            e.printStackTrace();
        }finally {
            // Every call closes the dialog, whatever branch ran and whether it returned early or
            // threw.
            DialogUtil.closeProgressDialog();
        }
    }
    //二维码保存
    protected void showOperationPanle() {
        if(poupupwindow==null){
            LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.public_show_save_v_item,null);
            TextView saveView=(TextView)view.findViewById(R.id.public_popup_v_save);
            saveView.setText("保存到手机");
            saveView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //保存图片操作开始
                    File downloadFile = new File(Environment.getExternalStorageDirectory().getPath()+"/DCIM");
                    if(!downloadFile.exists()){
                        downloadFile.mkdirs();
                    }
                    // Each save gets a fresh name from the current milliseconds, e.g.
                    // DCIM/<millis>.jpg, so earlier saves are never overwritten.
                    String localPath = Environment.getExternalStorageDirectory().getPath()+"/DCIM/"+System.currentTimeMillis()+".jpg";
                    // Duplicates are detected by image URL rather than file path, so a second save
                    // of the same QR URL is refused. The popup then stays open.
                    if(pathlist.contains(inviteQRCode)){
                        Toast.makeText(mContext, "图片已存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The URL is recorded before the download starts, so it stays in the list even
                    // if the download fails.
                    pathlist.add(inviteQRCode);
                    savePictureUrlToLocal(inviteQRCode,localPath);
                    poupupwindow.dismiss();
                }
            });
            poupupwindow = new PopupWindow(view, screenWidth/2, LinearLayout.LayoutParams.WRAP_CONTENT);
            poupupwindow.setAnimationStyle(R.style.PopupAnimStyle);
            poupupwindow.setFocusable(true);
            poupupwindow.setOutsideTouchable(true);
            poupupwindow.setBackgroundDrawable(new BitmapDrawable());
        }
        int xPos = qrCode.getTop();
        poupupwindow.showAtLocation(qrCode,Gravity.TOP,0,xPos);
    }
}
