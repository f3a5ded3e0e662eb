/*
 * An EditText that asks its parent to stop intercepting touches on each press and move, so an
 * enclosing scrolling container cannot take the gesture and the field scrolls its own text.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 可强制滚动的EditText
 */
public class ForceScrollEditText extends EditText {
	private ForceScrollEditText mthis = this;
	public ForceScrollEditText(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}
	public ForceScrollEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public ForceScrollEditText(Context context) {
		super(context);
	}
	/**
	 * getParent() must be non-null, so the view has to be attached. Every event still goes on to
	 * EditText's own handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			//禁止事件向parent传递，防止拦截  
		    getParent().requestDisallowInterceptTouchEvent(true);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			//禁止事件向parent传递，防止拦截  
			getParent().requestDisallowInterceptTouchEvent(true);
		}
        //调用父类的onTouchEvent
        return super.onTouchEvent(event);
	}
}
