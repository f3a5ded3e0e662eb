/*
 * Shows a full-screen popup from which the user picks one filter value, either a subject or a
 * word-count range, and reports the pick to a listener. The constructor loads parallel name and
 * code arrays for both groups before building the view. Only the group matching the given type
 * stays visible. A button click turns into an array index or an "all" key, which is passed to
 * onSelect together with the type. Dismissing without calling close() reports onCancel instead.
 */
package com.zendeza.cloud.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendeza.cloud.R;

import java.util.ArrayList;

public class CompositionTypePopup extends PopupWindow implements View.OnClickListener {
    private View rootView;

    public ViewGroup layPopup;
    public ViewGroup layTypeSubject;
    public ViewGroup layTypeWords;
    /**
     * Set only by close() and never reset, so once close() has run, the dismiss listener stops
     * reporting onCancel.
     */
    private boolean isSelected = false;
    private TextView btnTypeSubject1;
    private TextView btnTypeSubject2;
    private TextView btnTypeSubject3;
    private TextView btnTypeSubject4;
    private TextView btnTypeSubject5;
    private TextView btnTypeSubject6;
    private TextView btnTypeSubjectAll;
    private TextView btnTypeWords1;
    private TextView btnTypeWords2;
    private TextView btnTypeWords3;
    private TextView btnTypeWords4;
    private TextView btnTypeWords5;
    private TextView btnTypeWords6;
    private TextView btnTypeWordsAll;

    /**
     * The outer index is the type constant (0 for subjects, 1 for words), so the order of add
     * calls in the constructor must match SEARCH_TYPE_SUBJECT and SEARCH_TYPE_WORDS. The inner
     * index is the button number, and both lists share that layout.
     */
    private ArrayList<String[]> typeNames = new ArrayList<>();
    private ArrayList<String[]> typeCodes = new ArrayList<>();

    public static final int SEARCH_TYPE_SUBJECT = 0;
    public static final int SEARCH_TYPE_WORDS = 1;
    public static final int SEARCH_TYPE_NONE = -1;

    private int type;

    private CompositionTypeListener listener;
    private String noLimit;
    private String noLimitSubjectKey;
    private String noLimitWordsKey;

    public interface CompositionTypeListener {
        void onSelect(int type, String code, String name);
        void onCancel();
    }

    /**
     * The type decides which button group is shown and which array pair select reads. All resource
     * arrays are loaded before initView, because the click handlers rely on them.
     */
    public CompositionTypePopup(Activity context, int type, CompositionTypeListener listener) {
        super(context);
        this.type = type;
        this.listener = listener;
        String[] subjects = context.getResources().getStringArray(R.array.filter_subjects);
        String[] words = context.getResources().getStringArray(R.array.filter_words);
        typeNames.add(subjects);
        typeNames.add(words);

        String[] subjectKeys = context.getResources().getStringArray(R.array.filter_subject_key);
        String[] wordsKeys = context.getResources().getStringArray(R.array.filter_word_key);
        typeCodes.add(subjectKeys);
        typeCodes.add(wordsKeys);

        // A single display name serves both "all" buttons, while each group sends its own key as
        // the code.
        noLimit = context.getResources().getString(R.string.no_limites);

        noLimitSubjectKey = context.getResources().getString(R.string.filter_subject_unlimited_key);
        noLimitWordsKey = context.getResources().getString(R.string.words_no_limit_key);
        initView(context);
    }

    private void initView(Activity activity) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.composition_type_pop, null);

        layPopup = (ViewGroup) rootView.findViewById(R.id.layPopup);
        layTypeSubject = (ViewGroup) rootView.findViewById(R.id.layTypeSubject);
        layTypeWords = (ViewGroup) rootView.findViewById(R.id.layTypeWords);
        btnTypeSubject1 = (TextView) rootView.findViewById(R.id.btnTypeSubject1);
        btnTypeSubject2 = (TextView) rootView.findViewById(R.id.btnTypeSubject2);
        btnTypeSubject3 = (TextView) rootView.findViewById(R.id.btnTypeSubject3);
        btnTypeSubject4 = (TextView) rootView.findViewById(R.id.btnTypeSubject4);
        btnTypeSubject5 = (TextView) rootView.findViewById(R.id.btnTypeSubject5);
        btnTypeSubject6 = (TextView) rootView.findViewById(R.id.btnTypeSubject6);
        btnTypeSubjectAll = (TextView) rootView.findViewById(R.id.btnTypeSubjectAll);

        btnTypeWords1 = (TextView) rootView.findViewById(R.id.btnTypeWords1);
        btnTypeWords2 = (TextView) rootView.findViewById(R.id.btnTypeWords2);
        btnTypeWords3 = (TextView) rootView.findViewById(R.id.btnTypeWords3);
        btnTypeWords4 = (TextView) rootView.findViewById(R.id.btnTypeWords4);
        btnTypeWords5 = (TextView) rootView.findViewById(R.id.btnTypeWords5);
        btnTypeWords6 = (TextView) rootView.findViewById(R.id.btnTypeWords6);
        btnTypeWordsAll = (TextView) rootView.findViewById(R.id.btnTypeWordsAll);

        btnTypeSubject1.setOnClickListener(this);
        btnTypeSubject2.setOnClickListener(this);
        btnTypeSubject3.setOnClickListener(this);
        btnTypeSubject4.setOnClickListener(this);
        btnTypeSubject5.setOnClickListener(this);
        btnTypeSubject6.setOnClickListener(this);
        btnTypeSubjectAll.setOnClickListener(this);
        btnTypeWords1.setOnClickListener(this);
        btnTypeWords2.setOnClickListener(this);
        btnTypeWords3.setOnClickListener(this);
        btnTypeWords4.setOnClickListener(this);
        btnTypeWords5.setOnClickListener(this);
        btnTypeWords6.setOnClickListener(this);
        btnTypeWordsAll.setOnClickListener(this);

        // 设置弹出窗体的View
        this.setContentView(rootView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可获取焦点
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottomPop);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The content view fills the whole screen, so touches land on rootView and its touch
        // listener decides when to dismiss.
        this.setOutsideTouchable(true);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // An unset flag means dismissal came from a tap below the panel or from another
                // dismiss call rather than from close(), so the listener is told about a cancel.
                if (!isSelected) {
                    if (CompositionTypePopup.this.listener != null) {
                        CompositionTypePopup.this.listener.onCancel();
                    }
                }
            }
        });
        // rootView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        rootView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The panel bottom and event.getY() are both measured in rootView coordinates. For
                // example, with a bottom of 600, releasing at y=750 dismisses the popup and
                // releasing at y=400 does nothing.
                int bottom = layPopup.getBottom();

                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y > bottom) {
                        dismiss();
                    }
                }
                // Every touch is consumed, so touches on the dimmed area never reach views behind
                // the popup.
                return true;
            }
        });
        // Only SEARCH_TYPE_SUBJECT keeps the subject group visible; any other type value hides it
        // and shows the word group.
        if (type == SEARCH_TYPE_SUBJECT) {
            layTypeWords.setVisibility(View.GONE);
        } else {
            layTypeSubject.setVisibility(View.GONE);
        }
    }

    /**
     * Call this to dismiss after a selection without triggering onCancel; the flag has to be set
     * before dismiss() runs the dismiss listener.
     */
    public void close() {
        isSelected = true;
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Button number n maps to array index n, so index 0 is never read by these buttons.
        // Subject and word buttons share the same numbers because select picks the array by
        // this.type, not by the button's group; for example btnTypeWords3 with type 1 reads
        // typeCodes.get(1)[3].
        if (v == btnTypeSubject1) {
            select(1);
        } else if (v == btnTypeSubject2) {
            select(2);

        } else if (v == btnTypeSubject3) {
            select(3);

        } else if (v == btnTypeSubject4) {
            select(4);

        } else if (v == btnTypeSubject5) {
            select(5);

        } else if (v == btnTypeSubject6) {
            select(6);

        } else if (v == btnTypeSubjectAll) {
            onTypeSubjectAll();
        } else if (v == btnTypeWords1) {
            select(1);
        } else if (v == btnTypeWords2) {
            select(2);
        } else if (v == btnTypeWords3) {
            select(3);
        } else if (v == btnTypeWords4) {
            select(4);
        } else if (v == btnTypeWords5) {
            select(5);
        } else if (v == btnTypeWords6) {
            select(6);
        } else if (v == btnTypeWordsAll) {
            onTypeWordAll();
        }
    }

    /**
     * The code comes from a separate resource string rather than from the arrays, and the name is
     * the shared noLimit text. The popup stays open unless the caller closes it.
     */
    public void onTypeSubjectAll() {
        if (listener != null) {
            listener.onSelect(type, noLimitSubjectKey, noLimit);
        }
    }


    /**
     * Same pattern as the subject version, but it sends the word group's no-limit key.
     */
    public void onTypeWordAll() {
        if (listener != null) {
            listener.onSelect(type, noLimitWordsKey, noLimit);
        }
    }
    /**
     * Each array needs at least seven entries for button 6 to resolve. With no listener the click
     * does nothing, and the popup stays open.
     */
    private void select(int index) {
        if (listener != null) {
            listener.onSelect(this.type, typeCodes.get(type)[index], typeNames.get(type)[index]);
        }
    }
}
