/*
 * Installs an APK whose URI string arrives in the "apkFileUri" extra, then finishes. Before
 * Android 8.0 it installs at once. From 8.0 on it first checks canRequestPackageInstalls, and if
 * that is false it opens the unknown-sources settings page for this package with request code
 * 10086. onActivityResult then checks again and installs only if the setting was granted.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;
import cn.teltaren.xxt.util.ApkUtils;

public class InstallApkActivity extends AppCompatActivity {
    private Uri apkFileUri;

    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //先获取是否有安装未知来源应用的权限
            boolean canInstallFromUnknownSources = getPackageManager().canRequestPackageInstalls();

            if (!canInstallFromUnknownSources) {
                ToastUtil.showToast(this, "请先开启应用安装权限!");
                //去设置页面授权
                Uri packageUri = Uri.parse("package:" + getPackageName());
                //注意这个是8.0新API
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                //请求安装应用的 requestCode
                startActivityForResult(intent, 10086);
            } else {
                //跳过授权
                ApkUtils.installAPk(InstallApkActivity.this, apkFileUri);
                finish();
            }
        }else {
            //安卓8.0以前默认有安装应用
            ApkUtils.installAPk(InstallApkActivity.this, apkFileUri);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings request is rechecked, and only on 8.0 and later, but finish runs after
        // any result.
        if (requestCode == 10086) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                boolean b = getPackageManager().canRequestPackageInstalls();
                if (b) ApkUtils.installAPk(InstallApkActivity.this, apkFileUri);//安装应用
                else ToastUtil.showToast(this, "获取安装权限失败!");
            }
        }
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The URI must be in place before checkPermission, because every install path reads it.
        apkFileUri = Uri.parse(this.getIntent().getStringExtra("apkFileUri"));
        checkPermission();
    }


}
