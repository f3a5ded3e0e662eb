/*
 * Length-limiting text watcher that shows a phone-number length message instead of the parent's
 * messages and, unlike the parent, does not report remaining characters to the limit listener.
 */
package com.zendeza.cloud.ui.input;

import android.content.Context;
import android.text.Editable;

import com.zendeza.cloud.R;
import com.zendeza.cloud.view.CloudToast;

public class PhoneInputFilter extends TextLimitWatcher {

    public PhoneInputFilter(Context context, int limitCount) {
        super(context, limitCount);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Cutting the text with setText calls this watcher again, but the new length equals
        // maxLength, so no second cut or toast follows; the cursor is then put at the end.
        if (maxLength > 0 && editText != null && s != null) {
            if (s.toString().length() > maxLength) {
                if (null != context) {
                    CloudToast.makeText(context, context.getString(R.string.tips_phonenumber_length_limit), 2000).show();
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

    }

}
