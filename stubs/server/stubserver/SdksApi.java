/*
 * The small SDKs' servers, on the server stand-in:
 * - the ePay cashier service (com.chinaMobile.epaysdk): CreatePaymentOrder stores a payment order
 *   for the host's order and lists the pay servers (seed "epayPayServers") the order asks for;
 *   SetPayService answers with what the chosen pay server's SDK needs for that stored order;
 * - the analytics collector (cmcc.ueprob.agent): stores each report (header + body), decoding the
 *   Base64 form field the agent posts;
 * - the behaviour log (com.chinamobile.andedu): stores each record of the posted operArray.
 */
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

final class SdksApi {

    static void register(StubServer s) {
        s.route("/epay-portal/charge/charge_input_app.action", r -> createPaymentOrder(s.store, r));
        s.route("/epay-portal/charge/charge-save-app.action", r -> setPayService(s.store, r));
        s.route("/TRACEProbeService/accept", r -> collect(s.store, r));
        s.route("/statistic/log/userBehaviorBatch", r -> behaviourLog(s.store, r));
    }

    private static JSONObject result(int code, String desc) {
        JSONObject o = new JSONObject();
        o.put("result", code);
        o.put("desc", desc);
        return o;
    }

    private static JSONObject orders(JSONObject store) {
        JSONObject orders = store.getJSONObject("epayOrders");
        if (orders == null) {
            orders = new JSONObject();
            store.put("epayOrders", orders);
        }
        return orders;
    }

    /** svc_code=CreatePaymentOrder: one payment order per host order (o_id), kept in the store. */
    private static Object createPaymentOrder(JSONObject store, StubServer.Request r) throws Exception {
        if (!"CreatePaymentOrder".equals(r.param("svc_code"))) return result(1, "未知服务 " + r.param("svc_code"));
        for (String k : new String[] {"c_id", "merchant", "o_id", "amount", "digest"}) {
            if (r.param(k) == null || r.param(k).isEmpty()) return result(1, "缺少参数 " + k);
        }
        JSONObject orders = orders(store);
        JSONObject order = null;
        for (String id : orders.keySet()) {
            if (r.param("o_id").equals(orders.getJSONObject(id).getString("o_id"))) order = orders.getJSONObject(id);
        }
        if (order == null) {
            order = new JSONObject();
            order.put("p_o_id", "EP" + (orders.size() + 1));
            for (String k : new String[] {"c_id", "merchant", "srv_id", "o_id", "o_time", "user", "p_user", "amount", "notify_url", "digest"}) {
                order.put(k, r.param(k));
            }
            // the cashier sends the title URL-encoded once more than the rest
            order.put("title", URLDecoder.decode(r.param("title") == null ? "" : r.param("title"), "UTF-8"));
            order.put("state", "created");
            orders.put(order.getString("p_o_id"), order);
        }
        String wanted = r.param("p_method") == null ? "all" : r.param("p_method");
        JSONArray servers = new JSONArray();
        JSONArray known = store.getJSONArray("epayPayServers");
        for (int i = 0; known != null && i < known.size(); i++) {
            JSONObject server = known.getJSONObject(i);
            if ("all".equals(wanted) || ("," + wanted + ",").contains("," + server.getString("p_svr_id") + ",")) servers.add(server);
        }
        order.put("p_svr", servers);
        JSONObject o = result(0, "");
        o.put("p_o_id", order.getString("p_o_id"));
        o.put("p_bus_name", order.getString("title"));
        o.put("rem", "");
        o.put("guide", "");
        o.put("p_svr", servers);
        return o;
    }

    /** svc_code=SetPayService: the chosen pay server's submit_content for a stored payment order. */
    private static Object setPayService(JSONObject store, StubServer.Request r) throws Exception {
        JSONObject order = orders(store).getJSONObject(String.valueOf(r.param("p_o_id")));
        if (order == null) return result(1, "支付订单不存在");
        if (!order.getString("c_id").equals(r.param("c_id"))) return result(1, "渠道不符");
        JSONObject server = null;
        JSONArray offered = order.getJSONArray("p_svr");
        for (int i = 0; i < offered.size(); i++) {
            if (offered.getJSONObject(i).getString("p_svr_id").equals(r.param("p_svr_id"))) server = offered.getJSONObject(i);
        }
        if (server == null) return result(1, "不支持的支付方式");
        order.put("chosen", server.getString("p_svr_id"));
        String id = server.getString("p_svr_id");
        String content;
        if ("WeiXinSDK".equals(id)) {
            // The prepayid here is the stub's own payment order id, and the sign is a lowercase
            // MD5 of the '#'-joined fields with no merchant key. In WeChat Pay, the prepay id is
            // issued by WeChat's order API and the sign is computed with the merchant's API key.
            String fields = "appid#" + server.getString("app_id") + "&partnerid#" + order.getString("merchant")
                    + "&prepayid#" + order.getString("p_o_id") + "&noncestr#" + Long.toHexString(new java.util.Random().nextLong())
                    + "&timestamp#" + (System.currentTimeMillis() / 1000) + "&package#Sign=WXPay";
            content = fields + "&sign#" + md5(fields);
        } else if (id.endsWith("UnionSDKPay")) {
            // The tn here is the stub's own payment order id, while in UnionPay the transaction
            // number is issued by UnionPay's backend.
            content = "tn=" + order.getString("p_o_id");
        } else {
            content = "partner=\"" + order.getString("merchant") + "\"&out_trade_no=\"" + order.getString("p_o_id")
                    + "\"&subject=\"" + order.getString("title") + "\"&total_fee=\"" + order.getIntValue("amount") / 100.0
                    + "\"&notify_url=\"" + order.getString("notify_url") + "\"";
        }
        JSONObject o = result(0, "");
        o.put("submit_type", server.getIntValue("submit_type"));
        o.put("submit_content", content);
        return o;
    }

    private static JSONArray list(JSONObject store, String key) {
        JSONArray a = store.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            store.put(key, a);
        }
        return a;
    }

    /** The agent's report: form field "data", Base64 of the JSON {header, body}. */
    private static Object collect(JSONObject store, StubServer.Request r) {
        String data = r.param("data");
        if (data == null) return StubServer.fail("no data");
        JSONObject report;
        try {
            report = JSON.parseObject(new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            return StubServer.fail("bad data");
        }
        JSONArray reports = list(store, "collectorReports");
        reports.add(report);
        JSONObject o = StubServer.ok();
        o.put("stored", reports.size());
        return o;
    }

    /** The behaviour log's batch: form field "operArray", a JSON array of records. */
    private static Object behaviourLog(JSONObject store, StubServer.Request r) {
        JSONArray records;
        try {
            records = JSON.parseArray(r.param("operArray"));
        } catch (RuntimeException e) {
            records = null;
        }
        if (records == null) return StubServer.fail("no operArray");
        JSONArray log = list(store, "behaviourLog");
        log.addAll(records);
        JSONObject o = StubServer.ok();
        o.put("stored", log.size());
        return o;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }
}
