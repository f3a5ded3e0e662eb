/*
 * A cancelable dialog whose whole content is one padded, left-aligned TextView that acts as the
 * button. The view is built lazily on the first setButtonText call. A listener can be registered
 * before or after that call: init attaches the stored listener, and later registrations attach
 * directly. The window is centered and sized to 80% of the screen width.
 */
package cn.teltaren.ssp.util;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.ssp.xxtUitl.device.DeviceUtil;

public class SingleButtonDialog extends Dialog{


	private TextView contentView = null;
	private View.OnClickListener listener = null;
	
	public SingleButtonDialog(Context context) {
		super(context, R.style.ssp_dialog_theme);
	}

	public void setButtonText(String content){
		// The content view exists only after this first call; until then the dialog has no content
		// set.
		if(contentView == null){
			init();
		}
		contentView.setText(content);
	}
	
	public void setOnButtonClickListener(View.OnClickListener listener){
		this.listener = listener;
		// Before init the listener is only stored, and init attaches it when the view is created.
		if(contentView != null){
			contentView.setOnClickListener(listener);
		}
	}
	
	private void init(){
		
		contentView = new TextView(getContext());
		contentView.setTextColor(0xff222222);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		contentView.setBackgroundColor(0xFFFFFFFF);
		contentView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		int padding = DeviceUtil.dip2px(getContext(), 10);
		contentView.setPadding(padding, padding, padding, padding);
		
		contentView.setOnClickListener(listener);
		
		setContentView(contentView);
		setCancelable(true);
		
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		long widthSreen = display.getWidth();
		
		Window window = getWindow();
		WindowManager.LayoutParams p = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// E.g. a 1080 px wide display gives a dialog 864 px wide, with height wrapping the text.
		p.width = (int)(widthSreen * 0.8f);
		p.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(p);
				
		
		
		
	}
	
}
