/*
 * Abstract LinearLayout base for order detail panels, so callers can fill any subclass through two
 * setData overloads, one for a PaymentOrder and one for an Order. Subclasses build their rows in
 * their own constructors; the three constructors here only forward to LinearLayout.
 */
package com.chinaMobile.epaysdk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.chinaMobile.epaysdk.entity.Order;
import com.chinaMobile.epaysdk.entity.PaymentOrder;

/**
 * 订单信息详情，包含了 商品名称和价格
 *
 */
abstract public class BaseInfoView extends LinearLayout {

    @SuppressLint("NewApi")
    public BaseInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BaseInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseInfoView(Context context) {
        super(context);
    }

    /**
     * 设置支付数据
     * @param paymentOrder
     */
    abstract public void setData(PaymentOrder paymentOrder);

    /**
     * 设置充值数据
     * @param order
     */
    abstract public void setData(Order order);

}
