/*
 * Shows a non-cancelable privacy-policy dialog with agree and disagree buttons, and makes a phrase
 * in its text open the policy page in BrowserActivity. Agreeing closes the dialog and stores false
 * under PRIVACY_POLICY in shared preferences. Disagreeing closes it and calls onClink on the
 * listener given to showPrivacyPolicy. The listener is held in a static field, so each call
 * replaces the one that earlier dialogs use.
 */
package cn.teltaren.gdxxt.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.teltaren.ssp.util.SharedPreferencesUtil;
import cn.teltaren.xxt.config.URLHelper;
import cn.teltaren.xxt.ui.BrowserActivity;

import com.zendeza.cloud.R;

public class PrivacyPolicyDialog {

    private static OnPrivacyListener privacyListener;

    /**
     * 弹出隐私政策
     */
    public static void showPrivacyPolicy(final Context context, OnPrivacyListener listener) {
        privacyListener = listener;
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        View inflate = View.inflate(context, cn.teltaren.xxt.guangdong.R.layout.dialog_privacy_policy, null);
        dialog.setContentView(inflate);
        // Because it is not cancelable, the back key and outside touches do not close it; only the
        // agree and disagree handlers dismiss it.
        dialog.setCancelable(false);
        dialog.show();
        TextView tv_agree = (TextView) inflate.findViewById(R.id.tv_agree);
        TextView tv_disagree = (TextView) inflate.findViewById(R.id.tv_disagree);
        TextView tv_privacy = (TextView) inflate.findViewById(R.id.tv_privacy_policy);
        setPrivacyLink(context,tv_privacy);
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the preference is written, and the listener is
                // not called on agree.
                SharedPreferencesUtil.saveBoolean(context,"PRIVACY_POLICY",false);
            }
        });
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The static field is read when the click happens, so this calls whichever
                // listener the latest showPrivacyPolicy call stored.
                privacyListener.onClink();
            }
        });

    }

    /**
     * 点击事件接口回调
     */
    public interface OnPrivacyListener {
        void onClink();
    }

    /**
     * 设置链接
     */
    private static void setPrivacyLink(final Context context, TextView tv){
        String des = tv.getText().toString().trim();
        // The link covers the four characters of 点击链接 from its first occurrence, with index + 4 as
        // its end, so the policy text in the layout must contain that phrase.
        int index = des.indexOf("点击链接");
        SpannableString spannableString = new SpannableString(des);
        spannableString.setSpan(new ClickableSpan() {//可点击的
            @Override
            public void onClick(View widget) {

                // The page address is built from URLHelper.ROOT_URL and passed to BrowserActivity
                // as the url extra.
                String url = URLHelper.ROOT_URL+"/static/agreement/privacy/index.html";
                Intent intent = new Intent(context, BrowserActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                intent.putExtras(bundle);
                context.startActivity(intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link look first, and the color and underline settings
                // after it override that.
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.gd_new_theme_color));
                ds.setUnderlineText(false);//无下划线
            }
        }, index, index + 4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
        // Without LinkMovementMethod, the TextView would not pass clicks on to the ClickableSpan.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
