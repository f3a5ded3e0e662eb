/*
 * Builds a vertical layout for one test question: an HTML-rendered title, optionally prefixed with
 * its 1-based number, and a RadioGroup of up to optionCount options lettered from A. An option
 * that matches the question's stored userAnswer starts checked. Tapping an option reports its
 * letter to the listener, which may be set after construction.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zendeza.cloud.model.LearnAbilityEntity;

/**
 * A question of the learning-ability test: its number and text and its options (A, B, C, ...);
 * picking an option tells the listener the option's letter.
 */
public class QuestionView extends LinearLayout {

    public interface OnCheckListener {
        void onChecked(String option);
    }

    private OnCheckListener listener;

    public QuestionView(Context context, int optionCount, LearnAbilityEntity.Question question, boolean numbered,
                        int index) {
        super(context);
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        String content = question.content == null ? "" : question.content;
        title.setText(Html.fromHtml(numbered ? (index + 1) + ". " + content : content));
        addView(title);
        RadioGroup group = new RadioGroup(context);
        // Options beyond optionCount are dropped, and a null list gives none. Example: optionCount
        // 4 with 6 options shows A to D.
        int n = question.options == null ? 0 : Math.min(optionCount, question.options.size());
        for (int i = 0; i < n; i++) {
            final String letter = String.valueOf((char) ('A' + i));
            RadioButton b = new RadioButton(context);
            // Joining the Spanned result with a String keeps only its plain text, so options lose
            // their HTML styling while the title keeps it.
            b.setText(letter + ". " + Html.fromHtml(question.options.get(i)));
            b.setChecked(letter.equals(question.userAnswer));
            // The click reads listener at tap time, so setOnCheckLinstener can be called after the
            // view is built.
            b.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onChecked(letter);
                    }
                }
            });
            group.addView(b);
        }
        addView(group);
    }

    public void setOnCheckLinstener(OnCheckListener listener) {
        this.listener = listener;
    }
}
