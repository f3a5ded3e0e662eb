/*
 * Builds a choice-question view for an ability evaluation by laying out the question's options as
 * side-by-side vertical columns of checkable rows, with each column led by its own copy of the
 * question title. Option j goes to column j / num and is labelled with the letter at position j,
 * so the options become A, B, C and so on. The answer string starts as the question's saved answer
 * and decides which rows begin checked. In single-choice mode a click toggles its row, sets answer
 * to that row's letter and clears every other row through refresh. After each click the current
 * answer is passed to the listener.
 */
package com.zendeza.cloud.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendeza.cloud.R;
import com.zendeza.cloud.model.LearnAbilityEntity;
import com.zendeza.common.util.Lists;

import java.util.List;

public class FixGridLayout extends LinearLayout {

    LearnAbilityEntity.Question mQuestion;

    private Context mContext;

    /**
     * Options per column; it must be above zero, because init divides by it.
     */
    private int num;

    /**
     * Stays 0 when the question has no options, and that gives no columns.
     */
    private int count;

    /**
     * Supplies the letter for each option index; more than 26 options would make charAt throw.
     */
    String options = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private List<String> mlists = Lists.newArrayList();

    private int questionPosition;

    /**
     * When true, a click toggles its row; when false, a click leaves the rows and the answer
     * unchanged but still reports the answer.
     */
    private boolean type;

    /**
     * A row starts checked when its letter appears anywhere in this string.
     */
    private String answer;

    OnCheckLinstener linstener;

    public interface OnCheckLinstener {
        void oncheck(String s);
    }

    /**
     * Must be called before any row is clicked, since the click handler calls the listener without
     * a null check.
     */
    public void setOnCheckLinstener(OnCheckLinstener linstener) {
        this.linstener = linstener;
    }

    public FixGridLayout(Context context, int num, LearnAbilityEntity.Question question, boolean type, int questionPosition) {
        super(context);
        mContext = context;
        this.num = num;
        this.mQuestion = question;
        this.type = type;
        this.questionPosition = questionPosition;
        init();
    }

    private void init() {


        if (mQuestion.options != null && mQuestion.options.size() > 0) {

            for (int i = 0; i < mQuestion.options.size(); i++) {
                String name = mQuestion.options.get(i);
                mlists.add(name);
            }

            count = mQuestion.options.size();
        }
        if (mQuestion.userAnswer != null && !mQuestion.userAnswer.equals("")) {
            answer = mQuestion.userAnswer;
        } else {
            answer = "";
        }

        setOrientation(LinearLayout.HORIZONTAL);
        // The column count is count / num rounded up: 5 options with num 2 give 5 / 2 + 1 = 3
        // columns.
        int llCount = count % num > 0 ? count / num + 1 : count / num;
        for (int i = 0; i < llCount; i++) {
            LinearLayout llLayout = new LinearLayout(mContext);
            llLayout.setOrientation(VERTICAL);

            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            // The title is inflated again for every column, so each column repeats the heading
            // numbered questionPosition + 1.
            LinearLayout titleLayout = (LinearLayout) layoutInflater.inflate(R.layout.view_text_evaluation_title, null);
            TextView questionTitleView = (TextView) titleLayout.findViewById(R.id.question_title);
            questionTitleView.setText(mContext.getString(R.string.center_evaluation_question_title, questionPosition + 1, mQuestion.content));
            llLayout.addView(titleLayout);

            for (int j = 0; j < count; j++) {
                // Selects the options that belong to column i: with num 2, column 1 takes j = 2
                // and j = 3.
                if (j / num == i) {

                    String content = mlists.get(j);
                    final String charStr = String.valueOf(options.charAt(j));

                    LayoutInflater inflater = LayoutInflater.from(mContext);
                    LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.view_checktextview_layout, null);
                    LinearLayout layout1 = (LinearLayout) ll.findViewById(R.id.checkbox_layout);
                    final CheckedTextView box = (CheckedTextView) ll.findViewById(R.id.select_a);
                    llLayout.addView(ll);
                    Drawable drawable = null;
                    // Only the first four options get a letter icon; any later option keeps
                    // drawable as null and shows no left icon.
                    if (j == 0) {
                        drawable = getResources().getDrawable(R.drawable.ic_choice_a);
                        if (drawable != null) {
                            // setCompoundDrawables draws nothing useful unless bounds are set, so
                            // each icon gets its minimum width and intrinsic height here.
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
                        }
                    } else if (j == 1) {
                        drawable = getResources().getDrawable(R.drawable.ic_choice_b);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
                        }
                    } else if (j == 2) {
                        drawable = getResources().getDrawable(R.drawable.ic_choice_c);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
                        }
                    } else if (j == 3) {
                        drawable = getResources().getDrawable(R.drawable.ic_choice_d);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getIntrinsicHeight());
                        }

                    }
                    box.setText(content);
                    box.setCompoundDrawables(drawable, null, null, null);
                    // Uses contains, not equals: a saved answer of "AC" would check both A and C.
                    if (answer.contains(charStr)) {
                        box.setChecked(true);
                    }

                    box.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (type) {
                                box.setChecked(!box.isChecked());
                                if (box.isChecked()) {
                                    // The answer becomes only this letter and replaces any earlier
                                    // one.
                                    answer = charStr;
                                    refresh(box);
                                } else {
                                    answer = "";
                                }
                            }

                            linstener.oncheck(answer);


                        }
                    });

                }

            }
            addView(llLayout);


        }


    }

    /**
     * Unchecks every row except box by walking the children of each column; the null check skips
     * any child that has no select_a view. The casts assume every child and grandchild is a
     * LinearLayout.
     */
    private void refresh(CheckedTextView box) {

        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout llLayout = (LinearLayout) getChildAt(i);
            for (int j = 0; j < llLayout.getChildCount(); j++) {
                LinearLayout ll = (LinearLayout) llLayout.getChildAt(j);
                CheckedTextView checkBox = (CheckedTextView) ll.findViewById(R.id.select_a);
                if (checkBox != null && box != checkBox) {
                    checkBox.setChecked(false);
                }
            }
        }

    }


}
