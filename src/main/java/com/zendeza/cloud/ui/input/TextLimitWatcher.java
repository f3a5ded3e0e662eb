/*
 * Keeps an attached EditText at or below maxLength characters, cutting extra text and showing a
 * toast, and reports the characters left to an optional listener after each change. attachTo must
 * be called first, since afterTextChanged does nothing without an attached field; a limit of 0 or
 * less turns off the cut but not the count.
 */
package com.zendeza.cloud.ui.input;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.CloudToast;

public class TextLimitWatcher implements TextWatcher {

    protected EditText editText;
    protected CharSequence previousText;
    protected int maxLength = -1;
    protected Context context;
    protected OnTextLimitListener listener;

    public TextLimitWatcher(Context context, int limitCount) {
        this.context = context;
        this.maxLength = limitCount;
    }

    /**
     * Removes this watcher from any earlier field and from the new one before adding it, so it is
     * not registered twice; a null argument unregisters from the old field but keeps the old
     * reference.
     */
    public TextLimitWatcher attachTo(EditText editText) {
        if (this.editText != null) {
            this.editText.removeTextChangedListener(this);
        }
        if (editText != null) {
            this.editText = editText;
            this.editText.removeTextChangedListener(this);
            this.editText.addTextChangedListener(this);
        }
        return this;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (maxLength > 0 && editText != null && s != null) {
            if (s.toString().length() > maxLength) {
                if (null != context) {
                    // A limit of exactly 6 selects a different message string; any other limit
                    // uses the general one.
                    if(maxLength == 6){
                        CloudToast.makeText(context, context.getString(R.string.tips_text_length_name_limit), 2000).show();
                    }else{
                        CloudToast.makeText(context, context.getString(R.string.tips_text_length_limit), 2000).show();
                    }
                }
                String tmp = s.toString().substring(0, maxLength);
                editText.setText(tmp);
                editText.setSelection(maxLength);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        previousText = s;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (listener != null) {
            // The count can go negative: with a limit of 20, typing to 21 characters reports -1,
            // and the cut in afterTextChanged then reports 0.
            listener.onTextLimitChanged(maxLength - s.length());
        }
    }

    public TextLimitWatcher detach() {
        if (editText != null) {
            editText.removeTextChangedListener(this);
            editText = null;
        }
        return this;
    }

    public void setOnTextLimitListener(OnTextLimitListener listener) {

        this.listener = listener;
    }

    public static interface OnTextLimitListener {

        public void onTextLimitChanged(int left);
    }

}
