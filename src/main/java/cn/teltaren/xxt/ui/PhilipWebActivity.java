package cn.teltaren.xxt.ui;

import android.os.Bundle;

/**
 * An ad of the found page's slideshow, shown in the app's browser: the page at the ad's own
 * address (orginUrl).
 */
public class PhilipWebActivity extends BrowserActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("orginUrl"));
		super.onCreate(savedInstanceState);
	}
}
