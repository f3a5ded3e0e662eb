package cn.teltaren.ssp.xxtUitl.statical;

import android.content.Context;

import com.chinaMobile.MobileAgent;

/**
 * 统计工具类
 */

public class CountUtil {

	/**
	 * 事件统计
	 * 
	 * @param context
	 *            上下文对象
	 * @param eventId
	 *            统计标签
	 */
	public static void onEvent(Context context, String eventId) {
		// Forwards straight to the MobileAgent analytics SDK; the event id is passed through
		// without any check.
		MobileAgent.onEvent(context, eventId);
	}

}
