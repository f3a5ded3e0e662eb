/*
 * Shows an update prompt for the serialized "updataResponse" extra and finishes at once when it is
 * absent. "下次再说" finishes and, if the box is ticked, saves the offered version as skipped. "立即更新"
 * on Wi-Fi goes straight to the storage permission check; on any other network it first shows a
 * mobile-data confirmation with the same two outcomes. Once WRITE_EXTERNAL_STORAGE is granted,
 * requestStoragePermissions finishes the activity and starts APKDownloadService with the download
 * URL. A forced upgrade (isHardUpgrade == 1) hides the skip box and the later button, and calls
 * exit() after the download starts.
 */
package cn.teltaren.gdxxt.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.teltaren.ssp.util.net.NetUtil;
import cn.teltaren.xxt.R;
import cn.teltaren.xxt.bean.updataResponse;
import cn.teltaren.xxt.service.APKDownloadService;
import cn.teltaren.xxt.ui.XXTBaseActivity;

import com.chinaMobile.MobileAgent;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class CheckVersionActivity extends XXTBaseActivity {

    /**
     * Links the permission request to the AfterPermissionGranted annotation, which calls
     * requestStoragePermissions again after this code is granted.
     */
    protected static final int REQUEST_CODE_STORAGE = 1003;
    protected static String[] STORAGE_PERMISSIONS = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    private updataResponse updateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.teltaren.xxt.guangdong.R.layout.activity_check_version);
        updateInfo = (updataResponse)getIntent().getSerializableExtra("updataResponse");
        if(updateInfo!=null) {
            showUpdateDialog("示例应用");
        }else{
            finish();
        }
    }



    @AfterPermissionGranted(REQUEST_CODE_STORAGE)
    public void requestStoragePermissions() {
        if (EasyPermissions.hasPermissions(mContext, STORAGE_PERMISSIONS)) {
            //更新应用
            gotoMainActivity();
            // The activity is finished before the service starts; the service gets the download
            // URL and the app name as the file name.
            Intent localIntent = new Intent(mContext, APKDownloadService.class);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.putExtra("downloadUrl", updateInfo.getDownUrl());
            localIntent.putExtra("apkName", getResources().getString(com.zendeza.cloud.R.string.gd_app_name));
            // From Android 8.0 a background start needs startForegroundService, and the started
            // service then has to call startForeground.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(localIntent);
            } else {
                mContext.startService(localIntent);
            }
        } else {
            //没有权限进行申请
            EasyPermissions.requestPermissions((Activity) mContext, mContext.getResources().getString(com.zendeza.cloud.R.string.request_permission_storage), REQUEST_CODE_STORAGE, STORAGE_PERMISSIONS);
        }

    }

    private void gotoMainActivity() {
        // Only finishes this activity; no other activity is started here.
        finish();
    }

    private void showExitDialog( final String appName, final CheckBox skipCheckBox) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // Non-cancellable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.public_updata_exit_dialog);
        final TextView ueContent = (TextView) window.findViewById(R.id.public_uadata_exit_content);
        final TextView ueCancle = (TextView) window.findViewById(R.id.public_uadata_exit_cancle);
        final TextView ueSubmit = (TextView) window.findViewById(R.id.public_uadata_exit_submit);
        ueContent.setText("当前处于2G/3G/4G网络,继续下载将消耗流量.");
        ueCancle.setText("取消");
        ueSubmit.setText("继续下载");
        ueCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gotoMainActivity();
                // As with 下次再说, the version is saved as skipped only when the box is ticked.
                if(skipCheckBox.isChecked()){//选中跳过版本
                    SharedPreferences preferences = getSharedPreferences("Version", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("skip_version", updateInfo.getAppVersion());
                    editor.commit();
                }
            }
        });
        ueSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendMessage("aoto_update_app_xiaoxuntong", "2", 2, "2", "1");
                MobileAgent.onEvent(CheckVersionActivity.this,"aoto_update_app_xiaoxuntong");
                // Both branches start the download the same way; they differ only when permission
                // is already held, where a forced upgrade calls exit() and a normal one finishes.
                if(updateInfo.getIsHardUpgrade()==1){//强制升级
                    //进入更新状态
                    requestStoragePermissions();
                    if (EasyPermissions.hasPermissions(mContext, STORAGE_PERMISSIONS)) {
                        exit();
                    }
                }else{
                    requestStoragePermissions();
                    if (EasyPermissions.hasPermissions(mContext, STORAGE_PERMISSIONS)) {
                        gotoMainActivity();
                    }
                }
            }
        });

    }
    public void showUpdateDialog(final String appName) {
        final AlertDialog dialog = new AlertDialog.Builder(mContext, com.zendeza.cloud.R.style.AlertDialog).create();
        dialog.setCancelable(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.public_new_updata_dialog);
        final TextView    updataTitle = (TextView) window.findViewById(R.id.public_updata_title);
        final TextView    updataContent = (TextView) window.findViewById(R.id.public_updata_content);
        final TextView    updataCancle = (TextView) window.findViewById(R.id.public_updata_cancle);
        final TextView    updataSubmit = (TextView) window.findViewById(R.id.public_updata_submit);
        final CheckBox skipCheckBox = (CheckBox) window.findViewById(R.id.cb_skip);
        updataTitle.setText("发现新版本");
        // Update notes are shown as HTML, and the scrolling movement method lets long notes scroll
        // inside the TextView.
        updataContent.setText( Html.fromHtml(updateInfo.getUpdateMsg()));
        updataCancle.setText("下次再说");
        updataSubmit.setText("立即更新");
        // With both controls hidden and the dialog not cancellable, "立即更新" is the only way out.
        if(updateInfo.getIsHardUpgrade()==1){//强制升级
            skipCheckBox.setVisibility(View.GONE);
            updataCancle.setVisibility(View.GONE);
        }
        updataContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        updataCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                gotoMainActivity();
                // Writes only when ticked; an unticked box leaves any earlier skipped version
                // unchanged.
                if(skipCheckBox.isChecked()){//选中跳过版本
                    SharedPreferences preferences = getSharedPreferences("Version", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("skip_version", updateInfo.getAppVersion());
                    editor.commit();
                }
            }
        });
        updataSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sendMessage("aoto_update_app_xiaoxuntong", "2", 2, "2", "1");
                MobileAgent.onEvent(CheckVersionActivity.this, "aoto_update_app_xiaoxuntong");
                // Any network type other than "wifi", including null, leads to the mobile-data
                // confirmation.
                if ("wifi".equals(NetUtil.getNetworkType(mContext))) {
                    if(updateInfo.getIsHardUpgrade() ==1){//强制升级
                        //进入更新状态
                        requestStoragePermissions();
                        // A forced upgrade calls exit() once the download has started, so the app
                        // closes while the download service runs. While permission is still being
                        // asked, the activity stays to receive the answer.
                        if (EasyPermissions.hasPermissions(mContext, STORAGE_PERMISSIONS)) {
                            exit();
                        }
                        return;
                    }
                    // For a normal upgrade without permission the activity stays open to receive
                    // the answer; with permission it finishes after the download starts.
                    requestStoragePermissions();
                    if (EasyPermissions.hasPermissions(mContext, STORAGE_PERMISSIONS)) {
                        gotoMainActivity();
                    }
                } else {
                    showExitDialog(appName, skipCheckBox);
                }
            }
        });
    }


}
