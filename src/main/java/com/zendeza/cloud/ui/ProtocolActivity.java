/*
 * Shows the protocol text either read-only or as an agree or decline choice, depending on the
 * "ARGS_PROTOCOL_STATIC" extra. Agreeing finishes with RESULT_OK. Declining, or tapping the
 * header's left view, finishes without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.zendeza.cloud.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.HeadView;

public class ProtocolActivity extends CloudActivity implements HeadView.LeftViewClickListener{

    private HeadView headView;
    boolean staticMode;

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Outside static mode the back key's release is consumed here, so the choice is left to
        // the buttons or the header. Static mode passes keys on normally.
        if (!staticMode && event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_protocol);
        headView = (HeadView) findTypedView(R.id.head_view);
        headView.setLeftClickListener(this);
        staticMode = getIntent().getBooleanExtra("ARGS_PROTOCOL_STATIC", false);
        if (staticMode){
            // Read-only mode hides the button panel and turns the header's left view into a back
            // control.
            findTypedView(R.id.vButtonPanel).setVisibility(View.GONE);
            headView.setLeftIcon(R.drawable.ic_back);
            headView.setLeftText(getString(R.string.back));
        }else{
            Button btnNotAgree = (Button) findViewById(R.id.btnNotAgree);
            Button btnAgree = (Button) findViewById(R.id.btnAgree);
            btnNotAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            btnAgree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }


    @Override
    public void onLeftViewClick(TextView leftView) {
        finish();
    }
}
