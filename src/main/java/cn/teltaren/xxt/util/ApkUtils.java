/*
 * Asks the system installer to open an APK given by URI, started as a new task.
 */
package cn.teltaren.xxt.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 安装下载好的新版本安装包。
 */
public class ApkUtils {

    public static void installAPk(Context context, Uri apkFileUri) {
        if (apkFileUri == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkFileUri, "application/vnd.android.package-archive");
        // NEW_TASK allows starting from a non-activity context, and the read grant lets the
        // installer open a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
