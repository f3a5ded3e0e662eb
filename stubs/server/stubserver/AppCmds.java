/*
 * Stand-in for the app's own backend cmds (the splash and the main screen): each answer is built
 * from the store (seed/app.json, then what the app sent), in the JSON shapes that the app's
 * parsing code reads. What the app sends (statistics, switches, logouts, contact syncs) is stored
 * and read back.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class AppCmds {

    private AppCmds() {
    }

    static void register(StubServer s) {
        // the contacts download is read through a GZIPInputStream
        s.gzipPaths.add("/mobile/pull/contacts");

        // --- splash
        s.cmd("50005", r -> {                       // statistics: stored
            array(s, "statistics").add(r.params);
            return answer(r);
        });
        s.cmd("100730", r -> {                      // H5 activity page at start
            JSONObject page = s.store.getJSONObject("activityPage");
            JSONObject o = answer(r);
            int type = r.params.getIntValue("type");
            boolean show = page != null && page.getIntValue("type") == type && page.getIntValue("show") == 1;
            o.put("show", show ? 1 : 0);
            JSONArray items = new JSONArray();
            if (show) items.addAll(page.getJSONArray("items"));
            o.put("items", items);
            return o;
        });
        s.cmd("10077", r -> {                       // splash ads, against the ads the app holds (localInfo)
            JSONObject o = answer(r);
            o.put("interval", s.store.getIntValue("splashInterval"));
            java.util.Map<Integer, String> held = new java.util.HashMap<>();
            JSONArray local = r.params.getJSONArray("localInfo");
            if (local != null) {
                for (Object x : local) held.put(((JSONObject) x).getIntValue("adId"), ((JSONObject) x).getString("updateTime"));
            }
            JSONArray changes = new JSONArray();
            for (Object x : array(s, "splashAds")) {
                JSONObject ad = (JSONObject) x;
                boolean holds = held.containsKey(ad.getIntValue("adId"));
                JSONObject c = (JSONObject) ad.clone();
                if (ad.getIntValue("adStatus") == 2) {      // withdrawn: 2 to an app that holds it
                    if (holds) changes.add(c);
                    continue;
                }
                if (holds && String.valueOf(held.get(ad.getIntValue("adId"))).equals(ad.getString("updateTime"))) continue;
                c.put("adStatus", holds ? 1 : 0);           // 0 new to the app, 1 changed since
                changes.add(c);
            }
            o.put("adList", changes);
            return o;
        });
        s.route("/img/", r -> {                     // pictures (ads), from the store
            for (Object x : array(s, "images")) {
                JSONObject img = (JSONObject) x;
                if (r.path.equals(img.getString("path"))) return java.util.Base64.getDecoder().decode(img.getString("png"));
            }
            return null;
        });

        // --- main screen
        s.cmd("10006", r -> {                       // notice switch: kept per account
            JSONObject acc = account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            acc.put("noticeOpen", r.params.getIntValue("open"));
            return answer(r);
        });
        s.cmd("100721", r -> {                      // page links by type (1 study site, 2 circle, 3 attention columns, 4 classroom)
            JSONObject o = answer(r);
            JSONArray items = new JSONArray();
            for (Object x : array(s, "pageUrls")) {
                JSONObject u = (JSONObject) x;
                if (!r.params.containsKey("type") || u.getIntValue("type") == r.params.getIntValue("type")) items.add(u);
            }
            o.put("items", items);
            return o;
        });
        s.cmd("100020", r -> {                      // account approval state
            JSONObject acc = account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject o = answer(r);
            o.put("status", acc.getIntValue("confirmStatus"));
            return o;
        });
        s.cmd("100716", r -> {                      // pop-up activities
            JSONObject o = answer(r);
            o.put("items", array(s, "popActivities"));
            return o;
        });
        s.cmd("10017", r -> {                       // message service (MQTT) connection
            JSONObject acc = account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject conn = s.store.getJSONObject("msgService");
            JSONObject o = answer(r);
            o.putAll(conn);
            o.put("account", acc.getString("areaAbb"));
            o.put("clientId", String.valueOf(acc.getIntValue("userId")));
            o.put("token", session(r));
            return o;
        });
        s.cmd("100224", r -> {                      // first contacts sync: remembered per account
            JSONObject acc = account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            acc.put("contactsSynced", 1);
            return answer(r);
        });
        s.cmd("10021", r -> {                       // the contacts of the account's classes
            JSONObject acc = account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            return contacts(s, acc, answer(r));
        });
        s.cmd("50004", r -> {                       // version check against the client's apiVersion
            JSONObject v = s.store.getJSONObject("appVersion");
            JSONObject o = answer(r);
            boolean newer = compareVersions(v.getString("appVersion"), r.param("apiVersion")) > 0;
            o.put("hasNew", newer);
            o.put("appVersion", v.getString("appVersion"));
            o.put("downUrl", newer ? v.getString("downUrl") : "");
            o.put("updateMsg", v.getString("updateMsg"));
            o.put("isHardUpgrade", newer ? v.getIntValue("isHardUpgrade") : 0);
            return o;
        });
        s.route("/download/", r -> {                // the packages stored beside the seed (seed/download)
            java.io.File f = new java.io.File(System.getProperty("stub.seed", "stubs/server/seed"), r.path.substring(1));
            return f.isFile() ? java.nio.file.Files.readAllBytes(f.toPath()) : null;
        });
        s.cmd("10005", r -> {                       // logout: the session ends
            JSONObject acc = account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            acc.remove("session");
            return answer(r);
        });
    }

    /** state 1, the cmd answered and a fresh dt (AsyncHttpUtil stores cmd -> dt). */
    static JSONObject answer(StubServer.Request r) {
        JSONObject o = StubServer.ok();
        o.put("cmd", r.params.getIntValue("cmd"));
        o.put("dt", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** The person of the school with this id (people), or null. */
    static JSONObject person(StubServer s, String id) {
        for (Object x : array(s, "people")) {
            if (((JSONObject) x).getString("id").equals(id)) return (JSONObject) x;
        }
        return null;
    }

    /** The class with this id (classes), or null. */
    static JSONObject classOf(StubServer s, int classId) {
        for (Object x : array(s, "classes")) {
            if (((JSONObject) x).getIntValue("classId") == classId) return (JSONObject) x;
        }
        return null;
    }

    static JSONArray array(StubServer s, String key) {
        JSONArray a = s.store.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            s.store.put(key, a);
        }
        return a;
    }

    static String session(StubServer.Request r) {
        return r.param("session");
    }

    /**
     * The account the request is for: the role's userId and userType, and, when the account has a
     * session, the same session. Guests (userId 112, joinId -1) have none.
     */
    static JSONObject account(StubServer s, StubServer.Request r) {
        String userId = r.param("userId");
        if (userId == null) return null;
        for (Object x : array(s, "accounts")) {
            JSONObject a = (JSONObject) x;
            if (userId.equals(a.getString("userId")) && String.valueOf(a.getIntValue("userType")).equals(r.param("userType"))) {
                String sess = a.getString("session");
                if (sess != null && !sess.equals(session(r))) return null;
                return a;
            }
        }
        return null;
    }

    /** Opens a session for an account (used by the login cmds and by tests that start logged in). */
    static String openSession(JSONObject account) {
        String sess = UUID.randomUUID().toString();
        account.put("session", sess);
        return sess;
    }

    /**
     * ContactsBean in the app's group model (ContactsDBHelper): three top groups belonging to
     * nothing ("0"), the school's teachers (type 1), the parents (type 2) and the class chats
     * (type 20), each with one group per class of the account; every person with the comma list of
     * the groups it belongs to. Status 0: an ordinary group (2 would be muted). The discussion groups
     * the account is in, and the teachers' group "讨论组" for an account that is in one or may make one.
     */
    static JSONObject contacts(StubServer s, JSONObject acc, JSONObject o) {
        JSONArray tops = new JSONArray();
        JSONArray groups = new JSONArray();
        JSONObject contacts = new JSONObject(true);
        String[][] kinds = {{"teachers", "本校老师", "1", "t", "老师"}, {"parents", "家长", "2", "p", "家长"}, {"classes", "班级群", "20", "", ""}};
        for (String[] k : kinds) tops.add(group(k[0], k[1], Integer.parseInt(k[2]), "0", 0));
        for (Object c : acc.getJSONArray("classIds")) {
            int classId = (Integer) c;
            JSONObject cls = null;
            for (Object x : array(s, "classes")) {
                if (((JSONObject) x).getIntValue("classId") == classId) cls = (JSONObject) x;
            }
            if (cls == null) continue;
            for (String[] k : kinds) {
                String id = k[3] + classId;
                int n = 0;
                for (Object x : array(s, "people")) {
                    JSONObject person = (JSONObject) x;
                    if (!person.getJSONArray("classIds").contains(classId)) continue;
                    if (!k[3].isEmpty() && !k[2].equals(person.getString("userType"))) continue;
                    n++;
                    JSONObject info = contacts.getJSONObject(person.getString("id"));
                    if (info == null) {
                        info = new JSONObject(true);
                        info.put("id", person.getLongValue("id"));
                        info.put("name", person.getString("name"));
                        info.put("type", person.getIntValue("userType"));
                        info.put("phone", person.getString("phone"));
                        info.put("stuName", person.getString("stuName"));
                        info.put("relation", person.getString("relation"));
                        info.put("studentId", person.getIntValue("studentId"));
                        info.put("avatarThumb", person.getString("avatarThumb"));
                        info.put("className", cls.getString("className"));
                        info.put("contacts_schoolname", s.store.getJSONObject("school").getString("schoolName"));
                        info.put("groupIds", id);
                        info.put("jid", acc.getString("areaAbb") + "_" + person.getString("userType") + "_" + person.getString("id"));   // the person's IM topic
                        contacts.put(person.getString("id"), info);
                    } else {
                        info.put("groupIds", info.getString("groupIds") + "," + id);
                    }
                }
                JSONObject g = group(id, cls.getString("className") + k[4], Integer.parseInt(k[2]), k[0], classId);
                g.put("count", n);
                if (k[3].isEmpty()) g.put("isClassGroup", 1);
                if (k[3].isEmpty()) g.put("jid", acc.getString("areaAbb") + "_class_" + classId);   // the class chat's IM topic
                if (k[3].isEmpty() && array(s, "noDisturbingInClasses").contains(classId + ":" + acc.getString("userId"))) g.put("status", 2);
                groups.add(g);
            }
        }
        int level = acc.getIntValue("level");
        boolean discussing = acc.getIntValue("userType") == 1 || level >= 2 && level <= 4;     // may make a discussion group
        for (Object x : array(s, "discussionGroups")) {            // the discussion groups the account is in (type 21)
            JSONObject d = (JSONObject) x;
            if (d.getIntValue("groupState") != 1 || !d.getJSONArray("members").contains(acc.getString("userId"))) continue;
            discussing = true;
            JSONObject g = group(d.getString("groupId"), d.getString("groupName"), 21, "classes", 0);
            g.put("count", d.getJSONArray("members").size());
            g.put("creater", d.getLongValue("creater"));
            g.put("createrType", d.getIntValue("createrType"));
            g.put("jid", d.getString("jid"));
            if (d.getJSONArray("noDisturbing").contains(acc.getString("userId"))) g.put("status", 2);   // 2: no disturbing
            groups.add(g);
            for (Object m : d.getJSONArray("members")) {
                JSONObject info = contacts.getJSONObject((String) m);
                if (info != null) info.put("groupIds", info.getString("groupIds") + "," + d.getString("groupId"));
            }
        }
        if (discussing) groups.add(group("讨论组", "讨论组", 1, "teachers", 0));    // among the teachers' groups: the contacts open the discussion groups from it
        tops.addAll(groups);
        o.put("groups", tops);
        o.put("contacts", new JSONArray(new java.util.ArrayList<Object>(contacts.values())));
        o.put("disableGroups", acc.getJSONArray("disableGroups") != null ? acc.getJSONArray("disableGroups") : new JSONArray());
        return o;
    }

    private static JSONObject group(String id, String name, int type, String belong, int classId) {
        JSONObject g = new JSONObject(true);
        g.put("id", id);
        g.put("name", name);
        g.put("type", type);
        g.put("belong", belong);
        g.put("classId", classId);
        g.put("status", 0);
        return g;
    }

    /** Compares dotted version strings numerically ("2.10" > "2.9"); a missing version is oldest. */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) return a == null ? 0 : 1;
        if (a == null) return -1;
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        String d = s.replaceAll("\\D.*", "");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
