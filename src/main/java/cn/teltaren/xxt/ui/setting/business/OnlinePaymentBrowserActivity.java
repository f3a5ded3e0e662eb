package cn.teltaren.xxt.ui.setting.business;

import cn.teltaren.xxt.ui.BrowserActivity;

/**
 * 在线支付页面：BrowserActivity 打开订单的支付地址（extra "url"），支付宝地址交给支付宝。
 */
public class OnlinePaymentBrowserActivity extends BrowserActivity {
}
