/*
 * Shows a reply-input dialog with a text field, a send button and a paged expression panel, and
 * hands the typed text to an OnSendListener. Callers go through the static instance in a fixed
 * order: create builds it, initViews inflates the layout onto it and wires the listeners, and
 * showWithListener shows it and stores the listener. The dialog is itself the text watcher,
 * enabling send only for non-blank text. It is also the touch listener of the input, hiding the
 * expression panel when the field is tapped. Sending, or tapping the space layout, dismisses the
 * dialog.
 */
package cn.teltaren.gdxxt.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.teltaren.ssp.util.keyboard.KeyboardUtility;
import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.adapter.ChatViewPagerAdapter;
import cn.teltaren.xxt.ui.ChatPublicUtil;
import cn.teltaren.xxt.ui.MyOnPageChanger;

import com.zendeza.cloud.R;

import java.util.ArrayList;
import java.util.List;

public class CommentInputDialog extends Dialog implements View.OnTouchListener, TextWatcher {
    private Context context;
    private RelativeLayout spaceLayout;
    private LinearLayout expressionLayout;
    private ImageView expressionButton;
    private EditText inputEdit;
    private Button sendButton;

    /**
     * Each call to create replaces this with a new dialog; initViews and showWithListener act on
     * this object rather than on the receiver, so create must run first.
     */
    public static CommentInputDialog instance;
    private OnSendListener sendListener;

    public static CommentInputDialog create(Context context) {
        instance = new CommentInputDialog(context, R.style.AlertDialog);
        return instance;
    }

    public CommentInputDialog(Context context) {
        super(context);
        this.context = context;
    }

    public CommentInputDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    private ViewPager expressionPager;
    private List<GridView> gridViews;// 表情列表
    private ArrayList<View> dotViews;// 表情页指示点
    // 当前表情页
    private int oldPosition = 0;
    private ChatViewPagerAdapter pagerAdapter;// 表情页适配器
    /**
     * Page state that initPager passes into ChatPublicUtil.initGridView and reads back afterwards,
     * together with pageNumber and oldPosition.
     */
    private String position;
    private int pageNumber = 0;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The trimmed length decides the state: "  " trims to length 0 and disables send, while "
        // a " trims to 1 and enables it.
        if (s.toString().trim().length() > 0) {
            sendButton.setEnabled(true);
        } else {
            sendButton.setEnabled(false);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == inputEdit) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // Acting only on ACTION_UP closes the panel once per tap, not on every down or
                // move event.
                expressionLayout.setVisibility(View.GONE);
            }
            // Returning false leaves the event to the EditText, so it still takes focus and places
            // the cursor; for any other view, true consumes the event.
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        super.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * 初始化表情页
     */
    private void initPager() {
        ChatPublicUtil publicUtil = new ChatPublicUtil();
        // context is cast to Activity, so the dialog must be created from an Activity; the current
        // field values go in, and the updated ones are read back through the getters below.
        publicUtil.initGridView((Activity) context, inputEdit, gridViews, pageNumber, oldPosition, position);
        inputEdit = publicUtil.getEditText();
        gridViews = publicUtil.getmLists();
        pageNumber = publicUtil.getNumber();
        oldPosition = publicUtil.getOldPosition();
        position = publicUtil.getPossition();
        pagerAdapter = new ChatViewPagerAdapter(context, gridViews);
        expressionPager.setAdapter(pagerAdapter);
        dotViews = new ArrayList<View>();
        // These lookups search the dialog's content, so they depend on initViews having attached
        // dialogView first; four dot views are collected.
        dotViews.add(this.findViewById(cn.teltaren.xxt.R.id.dot_0));
        dotViews.add(this.findViewById(cn.teltaren.xxt.R.id.dot_1));
        dotViews.add(this.findViewById(cn.teltaren.xxt.R.id.dot_2));
        dotViews.add(this.findViewById(cn.teltaren.xxt.R.id.dot_3));
        // The page listener receives the dot views and the starting oldPosition.
        expressionPager.setOnPageChangeListener(new MyOnPageChanger(dotViews, oldPosition));
    }

    public CommentInputDialog initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = layoutInflater.inflate(cn.teltaren.xxt.guangdong.R.layout.dialog_input_reply_view, null);
        // The view is attached here, before setContentView at the end, so that the findViewById
        // calls on the dialog below and in initPager can find the pager, the space layout and the
        // dots.
        instance.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        expressionButton = (ImageView) dialogView.findViewById(cn.teltaren.xxt.R.id.ivExpression);
        inputEdit = (EditText) dialogView.findViewById(cn.teltaren.xxt.R.id.etInput);
        expressionLayout = (LinearLayout) dialogView.findViewById(cn.teltaren.xxt.R.id.llExpression);
        sendButton = (Button) dialogView.findViewById(cn.teltaren.xxt.R.id.btnSend);

        expressionPager = (ViewPager) findViewById(cn.teltaren.xxt.R.id.vpExpression);
        spaceLayout = (RelativeLayout) findViewById(cn.teltaren.xxt.guangdong.R.id.space_layout);
        // This must run after inputEdit and expressionPager are found, since it passes the input
        // to ChatPublicUtil and sets the pager's adapter.
        initPager();
        /*表情*/
        pagerAdapter = new ChatViewPagerAdapter(context, gridViews);
        expressionPager.setAdapter(pagerAdapter);
        inputEdit.addTextChangedListener(this);
        inputEdit.setOnTouchListener(this);
        // Tapping the space layout closes the dialog without sending.
        spaceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        expressionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button toggles the panel; when the panel opens, the soft keyboard is closed,
                // which again needs context to be an Activity.
                if (expressionLayout.getVisibility() == View.GONE) {
                    expressionLayout.setVisibility(View.VISIBLE);
                    inputEdit.setVisibility(View.VISIBLE);
                    KeyboardUtility.closeKeyboard((Activity) context);
                } else {
                    expressionLayout.setVisibility(View.GONE);
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, without trimming, and the dialog closes only after
                // sendListener has received it.
                if (!StringUtil.isEmpty(inputEdit.getText().toString())) {
                    sendListener.onSend(inputEdit.getText().toString());
                    dismiss();
                }
            }
        });
        instance.setContentView(dialogView);
        return instance;
    }

    public void showWithListener(OnSendListener listener) {
        // With cancelable set, the back key can dismiss the dialog.
        instance.setCancelable(true);
        instance.show();
        // The send click handler reads this field when the click happens, so it sees the listener
        // stored here.
        sendListener = listener;
    }

    public interface OnSendListener {
        void onSend(String message);
    }
}
