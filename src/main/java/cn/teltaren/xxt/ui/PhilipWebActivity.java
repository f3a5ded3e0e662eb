/*
 * Copies orginUrl into the url extra before super.onCreate, so BrowserActivity sees it from its
 * first step; a missing orginUrl puts null into url.
 */
package cn.teltaren.xxt.ui;

import android.os.Bundle;

import cn.teltaren.ssp.http.IApiCallBack;

/**
 * An ad of the found page's slideshow, shown in the app's browser: the page at the ad's own
 * address (orginUrl). It names IApiCallBack itself: the requests' proxies take the interfaces
 * that the callback's own class declares.
 */
public class PhilipWebActivity extends BrowserActivity implements IApiCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("url", getIntent().getStringExtra("orginUrl"));
		super.onCreate(savedInstanceState);
	}
}
