package cn.teltaren.xxt.ui.setting.business;

import android.view.View;

import cn.teltaren.ssp.http.IApiCallBack;
import cn.teltaren.xxt.ui.BrowserActivity;

/**
 * 在线支付页面：BrowserActivity 打开订单的支付地址（extra "url"），支付宝地址交给支付宝。
 * The interfaces are named again: the request layer's proxy takes the class's own interfaces.
 */
public class OnlinePaymentBrowserActivity extends BrowserActivity implements View.OnClickListener, IApiCallBack {
}
