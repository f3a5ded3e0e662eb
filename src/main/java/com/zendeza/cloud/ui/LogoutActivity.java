/*
 * Shows the logout layout and closes the screen when the header's left view is tapped; the
 * listener is attached after setContentView because findTypedView needs the inflated layout.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.HeadView;

/**
 * 注销
 */
public class LogoutActivity extends CloudActivity implements HeadView.LeftViewClickListener{
    private HeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_logout);
        headView=(HeadView)findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);

    }

    @Override
    public void onLeftViewClick(TextView v) {
        finish();
    }
}
