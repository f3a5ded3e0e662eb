/*
 * Shows the activity_customer layout and closes itself when the header's left button is tapped.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.HeadView;

public class CustomerActivity extends CloudActivity implements HeadView.LeftViewClickListener {

    private HeadView headView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer);
        headView = (HeadView) findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);
    }

    @Override
    public void onLeftViewClick(TextView viewById) {
        // Finishing returns to the activity that started this one.
        finish();
    }
}
