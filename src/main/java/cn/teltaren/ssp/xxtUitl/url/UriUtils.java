/*
 * Turns a file into a Uri: from API 24 through FileProvider under the package name plus
 * ".fileProvider", which a manifest provider must declare, and on earlier versions as a plain file
 * Uri.
 */
package cn.teltaren.ssp.xxtUitl.url;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import cn.teltaren.xxt.ui.BaseApplication;

import java.io.File;

public class UriUtils {

    public static Uri fromFile(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(BaseApplication.getAppContext(), BaseApplication.getAppContext().getPackageName() + ".fileProvider", file);
        } else {
            return Uri.fromFile(file);
        }
    }


}
