/*
 * Shows a non-cancelable privacy dialog whose policy text carries a clickable link to the privacy
 * page. Agree dismisses the dialog and then calls the listener held in a static field, which each
 * show replaces; disagree only dismisses it. toProtocol turns the four characters of the phrase
 * 点击链接 into a span that opens BrowserActivity with the page address in the "url" extra.
 */
package cn.teltaren.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.xxt.R;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BrowserActivity;

public class PrivacyPolicyForwardDialog {
    /**
     * Static, so only the listener passed to the latest show is called, even from an earlier
     * dialog's agree button.
     */
    private static DisAgreeLinstener listener;

    public static void showPrivacyForwardPolicyDialog(Context context, final DisAgreeLinstener listener) {
        PrivacyPolicyForwardDialog.listener = listener;
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View view = View.inflate(context, R.layout.dialog_privacy_forward_policy, null);
        dialog.setContentView(view);
        // Back presses and outside touches cannot close it, so the user must pick agree or
        // disagree.
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_agree = view.findViewById(R.id.tv_agree);
        TextView tv_disagree = view.findViewById(R.id.tv_disagree);
        TextView tv_privacy_policy = view.findViewById(R.id.tv_privacy_policy);
        toProtocol(context, tv_privacy_policy);

        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                PrivacyPolicyForwardDialog.listener.onClink();
            }
        });
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public interface DisAgreeLinstener {
        void onClink();
    }

    /**
     * 去协议
     **
     **/
    private static void toProtocol(final Context mContext, TextView clickView) {
        //需要先去除两端空格 否则indexOf返回结果是 +1
        String str = clickView.getText().toString().trim();
        // The layout text must contain this phrase, otherwise index is -1 and setSpan throws.
        int index = str.indexOf("点击链接");
        SpannableString spannableString = new SpannableString(str);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The page address is built from the configured root URL at click time.
                String url = URLHelper.ROOT_URL + "/static/agreement/privacy/index.html";
                Intent intent = new Intent(mContext, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.gd_new_theme_color));
                // The link is drawn in the theme colour without the default underline.
                ds.setUnderlineText(false);
            }
        }, index, index + 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickView.setText(spannableString);
        // Without LinkMovementMethod the span is drawn, but taps on it never reach onClick.
        clickView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
