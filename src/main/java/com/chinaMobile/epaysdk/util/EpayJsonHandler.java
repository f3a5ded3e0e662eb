/*
 * Maps a server JSON response into a PaymentOrder with its list of PayServer entries. Every field
 * is read through lenient getters that log failures and fall back to a default instead of
 * throwing. Missing or unreadable ints become -99, missing strings become an empty string and a
 * missing array becomes null, so callers see these fallback values rather than exceptions.
 */
package com.chinaMobile.epaysdk.util;

import android.text.TextUtils;

import com.chinaMobile.epaysdk.entity.PayServer;
import com.chinaMobile.epaysdk.entity.PaymentOrder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json数据转换为其他对象的工具类
 *
 *
 */
public class EpayJsonHandler {

    /**
     * 获取支付信息
     *
     * @param data
     * @return
     */
    public static PaymentOrder jsonToPaymentOrder(JSONObject data) {
        // Null input returns null; otherwise a PaymentOrder is always returned, even if every
        // field falls back to its default.
        if (data == null)
            return null;
        PaymentOrder paymentOrder = new PaymentOrder();
        paymentOrder.setRem(safeGetString(data, "rem"));
        paymentOrder.setResult(safeGetInt(data, "result"));
        paymentOrder.setDesc(safeGetString(data, "desc"));
        paymentOrder.setGuide(safeGetString(data, "guide"));
        paymentOrder.setPayOrderID(safeGetString(data, "p_o_id"));
        paymentOrder.setPayBusinessName(safeGetString(data, "p_bus_name"));
        JSONArray jsonArray = safeGetJsonArray(data, "p_svr");
        // Without a p_svr array the server list is never set; an empty array sets an empty list.
        if (jsonArray != null) {
            List<PayServer> payServerList = new ArrayList<PayServer>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // An entry that is not an object throws here; it is logged and skipped, and the
                // loop goes on with the next entry.
                try {
                    JSONObject array = jsonArray.getJSONObject(i);
                    if (array != null) {
                        PayServer payServer = new PayServer();
                        payServer.setUseFreq(safeGetInt(array, "use_freq"));
                        payServer.setPSvrStatus(safeGetInt(array, "p_svr_status"));
                        payServer.setPSvrName(safeGetString(array, "p_svr_name"));
                        payServer.setPDirect(safeGetString(array, "p_direct"));
                        payServer.setPSvrDesc(safeGetString(array, "p_svr_desc"));
                        payServer.setUserGuide(safeGetString(array, "use_guide"));
                        payServer.setPSvrId(safeGetString(array, "p_svr_id"));
                        payServer.setPayMethod(safeGetInt(array, "pay_method"));
                        // Servers with an empty or missing id, or with the id UnionApplePay, are
                        // left out of the list.
                        if (!TextUtils.isEmpty(payServer.getPSvrId()) && !"UnionApplePay".equals(payServer.getPSvrId())) {
                            payServerList.add(payServer);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            paymentOrder.setPayServerList(payServerList);
        }
        return paymentOrder;
    }


    /**
     * 安全地从jasonobject中获取int类型值
     *
     * @param object
     * @param name
     * @return if error to get default value return -99, else return object's name attribute 's value
     */
    public static int safeGetInt(JSONObject object, String name) {
        // has() guards the lookup, so a missing key goes straight to the -99 fallback without an
        // exception.
        if (object != null && object.has(name)) {
            try {
                return object.getInt(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // -99 is also returned when the value exists but cannot be read as an int.
        return -99;
    }

    /**
     * 安全地从jasonobject中获取String类型值
     *
     * @param object
     * @param name
     * @return if error to get default value return "", else return objec 's name attribute 's value
     */
    public static String safeGetString(JSONObject object, String name) {
        String result = "";
        if (object != null && object.has(name)) {
            try {
                result = object.getString(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Returns the named array, or null when the object is null, the key is missing or the value is
     * not an array.
     */
    public static JSONArray safeGetJsonArray(JSONObject object, String name) {
        if (object != null && object.has(name)) {
            try {
                return object.getJSONArray(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
