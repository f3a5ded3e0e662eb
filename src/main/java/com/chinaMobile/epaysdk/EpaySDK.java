/*
 * Starts the payment screen and routes WeChat results back into it. pay wraps the Order in an
 * inner Bundle under "order" and puts that Bundle in the Intent under "param", together with the
 * direct flag, then starts CMEpayActivity for a result. handlerWPCallback restarts the same
 * activity with the WeChat response code and the WeChat method name. The nested constants name the
 * pay methods and the bundle keys.
 */
package com.chinaMobile.epaysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.chinaMobile.epaysdk.activity.CMEpayActivity;
import com.chinaMobile.epaysdk.entity.Constance.IntentKey;
import com.chinaMobile.epaysdk.entity.Order;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class EpaySDK
{
    /**
     * Request code given to startActivityForResult in pay, so the caller's onActivityResult can
     * recognise the payment result by this value.
     */
    public static final int PAY_REQUEST_CODE = 10086;
    
    public static final String BUNDLE_PARAM = "param";

    public static final String BUNDLE_RESULT = "result";

    public static final String BUNDLE_DIRECT = "direct";

    public static final String BUNDLE_RESULT_DESC = "desc";

    public static final String BUNDLE_PARAM_ORDER = "order";

    public static final class PayMethod
    {
        /**
         * 支付宝支付
         */
        public static final String PAY_MEHTOD_ALIPAY = "AliPaySDK";

        /**
         * 微信支付
         */
        public static final String PAY_MEHTOD_WECHAT = "WeiXinSDK";

        public static final String PAY_MEHTOD_GZ_UNION = "GZUnionSDKPay";

        public static final String PAY_MEHTOD_SH_UNION = "SHUnionSDKPay";

        public static final String PAY_MEHTOD_SP_WAP_PAY = "SPWAPPay";

        public static final String PAY_MEHTOD_UM_WAP_PAY = "UMWAPPay";

        public static final String PAY_MEHTOD_YB_WAP_PAY = "YBWAPPay";
        
        public static final String PAY_MEHTOD_CM_PAY_WAP = "CMPayWAPExpress";

        public static final String PAY_MEHTOD_ALL = "all";
    }

    public static final int SERVICE_ID_CHARGE = 0;

    public static final int SERVICE_ID_CONTRACT_MARKETING = 1;

    public static final int SERVICE_ID_SELF_PRODUCT = 3;

    public static final int SERVICE_ID_SELF_PRODUCT_GROUP = 4;

    public static final int SERVICE_ID_UN_SELF_PRODUCT = 5;

    public static final int SERVICE_ID_UN_SELF_PRODUCT_GROUP = 6;

    /**
     * 处理微信返回结果
     * <p></p>
     * 用startActivity方式重新启动支付Activity，并把结果码传给它
     */
    public static void handlerWPCallback(Context context, BaseResp resp)
    {
        Intent intent = new Intent(context, CMEpayActivity.class);
        // With CLEAR_TOP, if CMEpayActivity is already in the task, the activities above it are
        // closed and the intent goes to that instance instead of to a new copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The WeChat response code is passed on as it is, without being mapped to ErrorCode
        // values.
        intent.putExtra(IntentKey.INTENT_KEY_RESULT_CODE, resp.errCode);
        intent.putExtra(IntentKey.INTENT_KEY_PAY_METHOD, PayMethod.PAY_MEHTOD_WECHAT);
        context.startActivity(intent);
    }
    
    public static void pay(Activity activity, Order order, boolean direct)
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // putSerializable needs Order to implement Serializable, and the receiver gets a
        // deserialized copy, not the caller's object.
        bundle.putSerializable(BUNDLE_PARAM_ORDER, order);
        // The order is nested two levels deep, so a reader must get the "param" bundle first and
        // then the "order" entry inside it.
        intent.putExtra(BUNDLE_PARAM, bundle);
        intent.putExtra(BUNDLE_DIRECT, direct);
        intent.setClass(activity, CMEpayActivity.class);
        activity.startActivityForResult(intent, PAY_REQUEST_CODE);
    }

}
