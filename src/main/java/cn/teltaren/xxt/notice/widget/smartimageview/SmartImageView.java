/*
 * An ImageView that loads its picture from a URL through SmartImageTask on a shared thread pool.
 * Each call to setImageUrl cancels the previous task, so only the latest request delivers a result
 * to the view.
 */
package cn.teltaren.xxt.notice.widget.smartimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows the picture at a URL once it is loaded, or the fallback resource when it
 * could not be; a new URL cancels the load still running.
 */
public class SmartImageView extends ImageView {

	/**
	 * The pool is static and shared by every instance, so at most four downloads run at once and
	 * the rest wait in its queue.
	 */
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(4);

	private SmartImageTask currentTask;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url, Integer fallbackResource, SmartImageTask.OnCompleteListener completeListener) {
		// Cancelling keeps a slow earlier load from delivering after this newer one.
		if (currentTask != null) {
			currentTask.cancel();
		}
		currentTask = new SmartImageTask(url);
		// The new task's completion handler is given this view, the fallback resource and the
		// listener.
		currentTask.setOnCompleteHandler(new SmartImageView$1(this, fallbackResource, completeListener));
		threadPool.execute(currentTask);
	}
}
