/*
 * Builds a popup of one padded TextView that shows the given text in white on a dark translucent
 * band across the full width. The caller chooses where the popup appears.
 */
package cn.teltaren.xxt.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 在输入框下方弹出的一段文字提示（如敏感词提示），点外面关闭。
 */
public class TextStrPopuWindow extends PopupWindow {

    public TextStrPopuWindow(Context context, String text) {
        super(context);
        TextView textView = new TextView(context);
        // 10dp of padding, converted to pixels for the current screen density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC333333);
        textView.setText(text);
        setContentView(textView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside touches, together with the transparent non-null background, let a tap elsewhere
        // close the popup; focusable also gives it the back key.
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
