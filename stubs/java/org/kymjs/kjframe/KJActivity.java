/*
 * Stand-in for KJFrameForAndroid (org.kymjs.kjframe; not served): the activity base that lays out the
 * screen through setRootView(), fills the fields marked @BindView with their views (and makes itself
 * their click listener where asked), then calls initData() and initWidget().
 */
package org.kymjs.kjframe;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.lang.reflect.Field;

import org.kymjs.kjframe.ui.BindView;

public abstract class KJActivity extends FragmentActivity {

	/** Sets the content view. */
	public abstract void setRootView();

	public void initData() {
	}

	public void initWidget() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRootView();
		bindViews();
		initData();
		initWidget();
	}

	private void bindViews() {
		// Fields declared in superclasses below KJActivity are bound too, while KJFrame binds only
		// the fields declared in the running class.
		for (Class<?> c = getClass(); c != null && c != KJActivity.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				BindView bind = field.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = findViewById(bind.id());
				try {
					field.setAccessible(true);
					field.set(this, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (bind.click() && view != null && this instanceof View.OnClickListener) {
					view.setOnClickListener((View.OnClickListener) this);
				}
			}
		}
	}
}
