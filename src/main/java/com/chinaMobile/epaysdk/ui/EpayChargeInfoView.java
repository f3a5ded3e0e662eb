/*
 * Builds a charge detail panel in code as two white cards stacked vertically, each row split from
 * the next by a thin grey line. The first card shows product description and order number; the
 * second shows charge number, amount paid and amount received. Every constructor calls initView,
 * which creates the labelled TextViews and keeps them in fields. The two setData overloads then
 * fill separate rows, so they can be called in either order, and data that never arrives leaves
 * the plain label in place.
 */
package com.chinaMobile.epaysdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
public class EpayChargeInfoView extends BaseInfoView {

    /**
     * Row views created once in initView and rewritten by setData; until then each shows only its
     * label.
     */
    private TextView mProductTextView;
    private TextView mOrderIdTextView;
    private TextView mChargeNumberTextView;
    private TextView mAmountPayTextView;
    private TextView mAmountGetTextView;

    @SuppressLint("NewApi")
    public EpayChargeInfoView(Context context, AttributeSet attrs, int defStyle) {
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
        LinearLayout secondlinearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Divider params are 1dp high with 8dp above and below; the same instance is given to all
        // three dividers, so editing it changes all of them.
        LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DrawUtil.dip2px(1));
        lineParam.setMargins(0, DrawUtil.dip2px(8), 0, DrawUtil.dip2px(8));
        // The second card gets a 12dp top margin, which opens a gap below the first card; the
        // first card is added with default params.
        LinearLayout.LayoutParams BaseParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        BaseParam.setMargins(0, DrawUtil.dip2px(12), 0, 0);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        secondlinearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setPadding(DrawUtil.dip2px(20), DrawUtil.dip2px(12), 0,
                DrawUtil.dip2px(12));
        secondlinearLayout.setPadding(DrawUtil.dip2px(20),
                DrawUtil.dip2px(12), 0, DrawUtil.dip2px(12));
        linearLayout.setBackgroundColor(Color.WHITE);
        secondlinearLayout.setBackgroundColor(Color.WHITE);
        secondlinearLayout.setLayoutParams(BaseParam);
        mProductTextView = new TextView(this.getContext());
        mProductTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mOrderIdTextView = new TextView(this.getContext());
        mOrderIdTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Order numbers stay on one line and are cut with an ellipsis at the end rather than
        // wrapping.
        mOrderIdTextView.setSingleLine(true);
        mOrderIdTextView.setEllipsize(TextUtils.TruncateAt.END);
        mChargeNumberTextView = new TextView(this.getContext());
        mChargeNumberTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mAmountPayTextView = new TextView(this.getContext());
        mAmountPayTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mAmountGetTextView = new TextView(this.getContext());
        mAmountGetTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);


        // Each default label is five characters long, which setData relies on when it colours the
        // text from index 5 on.
        mProductTextView.setText("商品描述：");
        mOrderIdTextView.setText("订单编号：");
        mChargeNumberTextView.setText("充值号码：");
        mAmountPayTextView.setText("实际支付：");
        mAmountGetTextView.setText("实际到账：");

        ImageView pView = new ImageView(getContext());
        pView.setBackgroundColor(Color.parseColor("#d5d5d5"));
        ImageView pView1 = new ImageView(getContext());
        pView1.setBackgroundColor(Color.parseColor("#d5d5d5"));
        ImageView pView2 = new ImageView(getContext());
        pView2.setBackgroundColor(Color.parseColor("#d5d5d5"));
        pView.setLayoutParams(lineParam);
        pView1.setLayoutParams(lineParam);
        pView2.setLayoutParams(lineParam);
        // The order of addView calls sets the on-screen order: product, divider and order number
        // in the first card; charge number, divider, paid, divider and received in the second.
        linearLayout.addView(mProductTextView);
        linearLayout.addView(pView);
        linearLayout.addView(mOrderIdTextView);
        secondlinearLayout.addView(mChargeNumberTextView);
        secondlinearLayout.addView(pView1);
        secondlinearLayout.addView(mAmountPayTextView);
        secondlinearLayout.addView(pView2);
        secondlinearLayout.addView(mAmountGetTextView);
        addView(linearLayout);
        addView(secondlinearLayout);
    }

    public EpayChargeInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EpayChargeInfoView(Context context) {
        super(context);
        initView();
    }

    @Override
    public void setData(PaymentOrder paymentOrder) {
        if (paymentOrder != null) {
            String productName = "商品描述：" + paymentOrder.getPayBusinessName();
            SpannableString spannableString = new SpannableString(productName);
            // Only the part after the five-character label is coloured: a two-character name gives
            // length 7 and a blue span over indices 5 to 7. An empty name gives length 5, so the
            // text is not replaced and the plain label stays.
            if(spannableString.length()>5){
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#54AEFF")), 5, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mProductTextView.setText(spannableString);
            }
        }

    }

    @Override
    public void setData(Order order) {
        if (order != null) {
            // A null order is ignored. The amount is divided by 100 and shown to two decimals, so
            // 1999 appears as 19.99元; the received value is shown exactly as getReserve returns
            // it.
            float priceFloat = order.getAmount() / 100.0f;
            mOrderIdTextView.setText("订单编号：" + order.getOrderID());
            mChargeNumberTextView.setText("充值号码：" + order.getUser());
            mAmountPayTextView.setText("实际支付：" + String.format("%.2f", priceFloat) + "元");
            mAmountGetTextView.setText("实际到账：" + order.getReserve());
        }
    }
}
