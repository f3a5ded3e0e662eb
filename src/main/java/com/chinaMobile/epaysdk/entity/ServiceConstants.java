/*
 * Shared constants for talking to the charge server: the service category and code names, the two
 * endpoint URL templates, the request parameter names, JSON result keys and codes, and the submit
 * types. NetworkRequest fills the URL templates with a category and a code, and uses the parameter
 * names as query keys.
 */
package com.chinaMobile.epaysdk.entity;

public class ServiceConstants
{
    public static final String SERVICE_CREATE_PAYMENT_ORDER = "CreatePaymentOrder";
    
    public static final String SERVICE_SET_PAY_SERVICE = "SetPayService";
    
    public static final String SERVICE_PAY_TX = "PayTx";
    
    /**
     * Read once, when the class is initialised, from the system property epay.base.url, with a
     * built-in default. The property must be set before the class is first used, or the default is
     * kept.
     */
    public static final String BASE_URL = System.getProperty("epay.base.url", "https://epay.example/epay-portal/charge/");
    
    /**
     * The two %s are svc_cat and svc_code. For example, createEpayOrder formats it with PayTx and
     * CreatePaymentOrder, which gives BASE_URL +
     * "charge_input_app.action?svc_cat=PayTx&svc_code=CreatePaymentOrder".
     */
    public static final String CHARGE_URL = BASE_URL+"charge_input_app.action?svc_cat=%s&svc_code=%s";
    
    /**
     * Filled by NetworkRequest.pay with PayTx and SetPayService, to point at
     * charge-save-app.action.
     */
    public static final String PAY_URL = BASE_URL+"charge-save-app.action?svc_cat=%s&svc_code=%s";

    public static final String INTENT_KEY_PAY_URL = "url";
    
    public static final String INTENT_KEY_REUSLT_CODE = "resule_code";
    
    public static final String INTENT_KEY_DESC = "desc";
    
    public static final String INTENT_KEY_SUBMIT_TYPE = "pay_type";
    
    //参数字段定义
    public static final String PARA_SERVICE = "svc_cat";
    
    /**
     * Request parameter names. Of them, createEpayOrder sends c_id, cd_type, merchant, srv_id,
     * p_method, o_id, o_time, user, p_user, point, amount, title, notify_url and digest, and pay
     * sends c_id, p_o_id and p_svr_id.
     */
    public static final String PARA_METHOD = "svc_code";
    
    public static final String PARA_CID = "c_id";
    
    public static final String PARA_CD_TYPE = "cd_type";
    
    public static final String PARA_MERCHANT = "merchant";
    
    public static final String PARA_SRV_ID = "srv_id";
    
    public static final String PARA_PAY_METHOD = "p_method";
    
    public static final String PARA_ORDER_ID = "o_id";
    
    public static final String PARA_ORDER_TIME = "o_time";
    
    public static final String PARA_USER = "user";
    
    public static final String PARA_PAY_USER = "p_user";
    
    public static final String PARA_POINT = "point";
    
    public static final String PARA_AMOUNT = "amount";
    
    public static final String PARA_TITLE = "title";
    
    public static final String PARA_REM = "rem";
    
    public static final String PARA_DESC = "desc";
    
    public static final String PARA_PAY_DIRECT = "p_direct";
    
    public static final String PARA_ORDER_URL = "o_url";
    
    public static final String PARA_NOTIFY_URL = "notify_url";
    
    public static final String PARA_GUIDE = "guide";
    
    public static final String PARA_DIGEST = "digest";
    
    public static final String PARA_PAY_METHOD_STR = "pay_method";

    public static final String PARA_PAY_ORDER_ID = "p_o_id";

    public static final String PARA_PAY_SVR_NAME = "p_svr_name";

    public static final String PARA_PAY_BUS_NAME = "p_bus_name";

    public static final String PARA_USE_GUIDE = "use_guide";

    public static final String PARA_USE_FREQ = "use_freq";

    public static final String PARA_PAY_SVR_DESC = "p_svr_desc";

    public static final String PARA_PAY_SRV_ID = "p_svr_id";

    public static final String PARA_PAY_SVR_STATUS = "p_svr_status";

    public static final String PARA_SUBMIT_TYPE = "submit_type";

    public static final String PARA_PAY_SERVER = "p_svr";
    
    public static final String PARA_SUBMIT_CONTENT = "submit_content";

    public static final String PARA_C_NAME = "c_name";
    
    //Json格式字段名称定义
    
    public static final String ERROR_DESC = "error";
    
    public static final String SUCCESS_DESC = "success";
    
    /**
     * The result codes 0 and 1 here are a separate scale from ErrorCode's 2, 5 and 7.
     */
    public static final int SUCCESS = 0;
    
    public static final int FAIL = 1;
    
    public static final String RESULT = "result";
    
    public static final String CHANNEL_ID = "epay_client";
    
    public static final int TOKEN_TIME_OUT = 403;
    
    //支付方式
    public static final String PAY_MEHTOD_ALIPAY_SDK = "AliPaySDK";
    
    /**
     * Holds the same text as EpaySDK.PayMethod.PAY_MEHTOD_ALL.
     */
    public static final String PAY_METHOD_ALL = "all";
    
    //支付提交类型
    public static final int SUBMIT_TYPE_GET = 0;
    
    /**
     * Submit types are GET 0, POST 1 and APP 2.
     */
    public static final int SUBMIT_TYPE_POST = 1;
    
    public static final int SUBMIT_TYPE_APP = 2;
    
    /**
     * Sent as the cd_type parameter by createEpayOrder, with the same value as SUBMIT_TYPE_APP.
     */
    public static final int PAY_TYPE = 2;
}
