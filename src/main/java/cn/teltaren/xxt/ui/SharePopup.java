/*
 * A sheet anchored to the bottom that forwards the extras it was started with: WeChat gets all of
 * them as they are, while SMS gets a body built from three of them. Every button, cancel included,
 * ends in finish, so the sheet closes even when no SMS app is found.
 */
package cn.teltaren.xxt.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.teltaren.xxt.guangdong.R;
import cn.teltaren.xxt.guangdong.wxapi.ShareToWX;

/**
 * 底部弹出的分享选择：微信（交给 ShareToWX，带同样的参数：title、content、url、imageUrl、fromType、scene 等）、
 * 短信（标题、内容和链接作为短信正文），或取消。
 */
public class SharePopup extends XXTBaseActivity implements View.OnClickListener {

    private Bundle shareBundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_popup);
        Window window = getWindow();
        // Full width and content height, pinned to the bottom, so the window sits like a sheet
        // over the caller.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        // An empty Bundle when no extras came, so onClick and smsBody never see null.
        shareBundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        findViewById(R.id.share_popup_wx).setOnClickListener(this);
        findViewById(R.id.share_popup_sms).setOnClickListener(this);
        findViewById(R.id.share_popup_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.share_popup_wx) {
            Intent intent = new Intent(this, ShareToWX.class);
            intent.putExtras(shareBundle);
            startActivity(intent);
        } else if (id == R.id.share_popup_sms) {
            // smsto: with no number opens the composer and leaves choosing the recipient to the
            // user.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", smsBody());
            // Started only if some app handles the intent; otherwise startActivity would throw
            // ActivityNotFoundException.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
        }
        finish();
    }

    /**
     * Joins title, content and url in that order, one per line, skipping null or empty ones. For
     * example, title A, no content and url B give "A\nB"; if none is set, the result is an empty
     * string.
     */
    String smsBody() {
        StringBuilder sb = new StringBuilder();
        for (String key : new String[]{"title", "content", "url"}) {
            String value = shareBundle.getString(key);
            if (!TextUtils.isEmpty(value)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(value);
            }
        }
        return sb.toString();
    }
}
