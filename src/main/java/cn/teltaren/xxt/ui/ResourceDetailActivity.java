/*
 * Resource detail screen whose onCreate only runs the base activity setup.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;

/**
 * 资源详情
 */
public class ResourceDetailActivity extends XXTBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
