/*
 * Builds a simple payment detail panel in code: one white card listing product name, product
 * description and amount to pay, with thin grey lines between them. Each constructor calls
 * initView, which creates the rows and keeps them in fields. The setData overloads fill different
 * rows: the PaymentOrder one sets the description, and the Order one sets the name and the amount.
 * Both must be called for a full panel.
 */
package com.chinaMobile.epaysdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaMobile.epaysdk.entity.Order;
import com.chinaMobile.epaysdk.entity.PaymentOrder;
import com.chinaMobile.epaysdk.util.DrawUtil;

/**
 * 订单信息详情，包含了 商品名称和价格
 *
 *
 */
public class EpayNormalInfoView extends BaseInfoView {

    private TextView mProductTextView;
    private TextView mDescTextView;
    private TextView mAmountPayTextView;

    @SuppressLint("NewApi")
    public EpayNormalInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * init the view
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        // Kept ahead of every dip2px conversion below.
        DrawUtil.resetDensity(getContext());
        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Divider params are 1dp high with 8dp above and below, and both dividers share this one
        // instance.
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DrawUtil.dip2px(1));
        lineParam.setMargins(0, DrawUtil.dip2px(8), 0, DrawUtil.dip2px(8));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(DrawUtil.dip2px(20), DrawUtil.dip2px(12), 0,
                DrawUtil.dip2px(12));
        linearLayout.setBackgroundColor(Color.WHITE);
        mProductTextView = new TextView(this.getContext());
        mProductTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mDescTextView = new TextView(this.getContext());
        mDescTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mAmountPayTextView = new TextView(this.getContext());
        mAmountPayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // These labels show until setData runs; each is five characters long.
        mProductTextView.setText("商品名称：");
        mDescTextView.setText("商品描述：");
        mAmountPayTextView.setText("支付金额：");

        ImageView pView = new ImageView(getContext());
        pView.setBackgroundColor(Color.parseColor("#d5d5d5"));
        ImageView pView1 = new ImageView(getContext());
        pView1.setBackgroundColor(Color.parseColor("#d5d5d5"));
        pView.setLayoutParams(lineParam);
        pView1.setLayoutParams(lineParam);
        linearLayout.addView(mProductTextView);
        linearLayout.addView(pView);
        linearLayout.addView(mDescTextView);
        linearLayout.addView(pView1);
        linearLayout.addView(mAmountPayTextView);
        addView(linearLayout);
    }

    public EpayNormalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EpayNormalInfoView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setData(PaymentOrder paymentOrder) {
        // Null input is ignored. Unlike the Order overload, this one appends the name without any
        // colouring.
        if (paymentOrder != null) {
            mDescTextView.setText("商品描述：" + paymentOrder.getPayBusinessName());
        }
    }

    @Override
    public void setData(Order order) {
        if (order != null) {
            String productName = "商品名称：" + order.getOrderTitle();
            SpannableString spannableString = new SpannableString(productName);
            // The span starts after the five-character label: a four-character title gives length
            // 9 and a blue span over indices 5 to 9. With an empty title no span is added, but the
            // text is still set.
            if(spannableString.length()>5){
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#54AEFF")), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            mProductTextView.setText(spannableString);
            // The amount is divided by 100 and formatted to two decimals, so 50 is shown as 0.50元.
            float priceFloat = order.getAmount() / 100.0f;
            mAmountPayTextView.setText("支付金额：" + String.format("%.2f", priceFloat) + "元");
        }

    }
}
