package cn.teltaren.ssp.xxtUitl.copy;

import android.content.Context;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.ssp.xxtUitl.customView.ToastUtil;

/** Copies a text to the clipboard and says so. */
public class ClipboardManagerUtil {

	public static void copy(String content, Context context) {
		StringUtil.copy(content, context);
		ToastUtil.showToast(context, "已复制");
	}
}
