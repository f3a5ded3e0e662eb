/*
 * The IM API of the server stand-in: /im/topics, /im/fetch and /im/publish, answered from the
 * store's "im" object. "subscriptions" maps an account ("accountArea::accountId", the head of the
 * clientId the app sends) to its topic names; "topics" holds each topic's period and its packets.
 * A published packet goes to its topic (or, without one, to the topic named by its "to"), gets
 * the topic's next seq, a muuid and a createTime, is stored, and is relayed to the MQTT broker
 * that cmd 10017 hands the app ("msgService" host and port), so that the topic's subscribers get
 * it at once.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

final class ImApi {
    private static final String OK = "0000000";
    private static final String NO_TOPIC = "1000001";
    private static final int PAGE = 20;
    private static MqttClient relay;

    static void register(StubServer s) {
        s.route("/im/", r -> handle(s.store, im(s), r));
    }

    private static JSONObject im(StubServer s) {
        JSONObject im = s.store.getJSONObject("im");
        if (im == null) s.store.put("im", im = new JSONObject());
        return im;
    }

    private static Object handle(JSONObject store, JSONObject im, StubServer.Request r) {
        switch (r.path) {
            case "/im/topics": return topics(im, r);
            case "/im/fetch": return fetch(im, r);
            case "/im/publish": return publish(store.getJSONObject("msgService"), im, r);
            default: return null;
        }
    }

    /** The account's topics, each with its period and last seq. */
    private static JSONObject topics(JSONObject im, StubServer.Request r) {
        String[] id = String.valueOf(r.param("clientId")).split("::");
        String account = id.length < 2 ? "" : id[0] + "::" + id[1];
        JSONObject subscriptions = im.getJSONObject("subscriptions");
        JSONArray names = subscriptions == null ? null : subscriptions.getJSONArray(account);
        JSONArray list = new JSONArray();
        if (names != null) {
            for (Object name : names) {
                JSONObject t = topic(im, (String) name);
                JSONArray packets = t.getJSONArray("packets");
                JSONObject topic = new JSONObject();
                topic.put("topic", name);
                topic.put("period", t.getIntValue("period"));
                topic.put("seq", packets.isEmpty() ? 0 : packets.getJSONObject(packets.size() - 1).getLongValue("seq"));
                list.add(topic);
            }
        }
        return reply(OK, "", list);
    }

    /** A page of the topic's packets after cursor f ("period-seq") and, when s is given, before s. */
    private static JSONObject fetch(JSONObject im, StubServer.Request r) {
        long[] from = cursor(r.param("f"));
        long[] to = cursor(r.param("s"));
        JSONArray page = new JSONArray();
        boolean over = true;
        for (Object o : topic(im, r.param("topic")).getJSONArray("packets")) {
            JSONObject p = (JSONObject) o;
            long[] at = {p.getLongValue("period"), p.getLongValue("seq")};
            if ((from != null && compare(at, from) <= 0) || (to != null && compare(at, to) >= 0)) continue;
            if (page.size() == PAGE) {
                over = false;
                break;
            }
            page.add(p);
        }
        JSONObject fetch = new JSONObject();
        fetch.put("fetchOver", over);
        fetch.put("procPackets", page);
        return reply(OK, "", fetch);
    }

    private static JSONObject publish(JSONObject msgService, JSONObject im, StubServer.Request r) {
        JSONObject data = r.params.getJSONObject("data");
        String name = data == null ? null : data.getString("topic");
        if (name == null || name.isEmpty()) name = data == null ? null : data.getString("to");
        if (name == null || name.isEmpty()) return reply(NO_TOPIC, "no topic", null);
        JSONObject t = topic(im, name);
        JSONArray packets = t.getJSONArray("packets");
        JSONObject p = new JSONObject(data);
        p.put("topic", name);
        p.put("period", t.getIntValue("period"));
        p.put("seq", packets.isEmpty() ? 1 : packets.getJSONObject(packets.size() - 1).getLongValue("seq") + 1);
        p.put("muuid", UUID.randomUUID().toString());
        if (p.getLongValue("createTime") <= 0) p.put("createTime", System.currentTimeMillis());
        packets.add(p);
        if (msgService != null) {
            relay("tcp://" + msgService.getString("host") + ":" + msgService.getString("port"), name, p.toJSONString());
        }
        return reply(OK, "", p);
    }

    /** A packet the server itself sends (a system message): stored and relayed as a published one. */
    static void push(StubServer s, JSONObject data) {
        StubServer.Request r = new StubServer.Request();
        r.params.put("data", data);
        publish(s.store.getJSONObject("msgService"), im(s), r);
    }

    private static void relay(String broker, String topic, String packet) {
        try {
            if (relay == null || !relay.isConnected() || !relay.getServerURI().equals(broker)) {
                relay = new MqttClient(broker, "stubserver-im-" + UUID.randomUUID(), new MemoryPersistence());
                relay.connect();
            }
            MqttMessage m = new MqttMessage(packet.getBytes(StandardCharsets.UTF_8));
            m.setQos(1);
            relay.publish(topic, m);
        } catch (MqttException e) {
            System.err.println("ImApi: relay to " + broker + " failed, the packet stays stored: " + e);
        }
    }

    private static JSONObject topic(JSONObject im, String name) {
        JSONObject topics = im.getJSONObject("topics");
        if (topics == null) im.put("topics", topics = new JSONObject());
        JSONObject t = topics.getJSONObject(name);
        if (t == null) {
            topics.put(name, t = new JSONObject());
            t.put("period", 1);
        }
        if (t.getJSONArray("packets") == null) t.put("packets", new JSONArray());
        return t;
    }

    private static long[] cursor(String periodSeq) {
        if (periodSeq == null || !periodSeq.contains("-")) return null;
        String[] ps = periodSeq.split("-");
        return new long[]{Long.parseLong(ps[0]), Long.parseLong(ps[1])};
    }

    private static int compare(long[] a, long[] b) {
        return a[0] != b[0] ? Long.compare(a[0], b[0]) : Long.compare(a[1], b[1]);
    }

    private static JSONObject reply(String rtnCode, String msg, Object bizData) {
        JSONObject o = new JSONObject();
        o.put("ts", System.currentTimeMillis());
        o.put("rtnCode", rtnCode);
        o.put("msg", msg);
        o.put("bizData", bizData);
        return o;
    }
}
