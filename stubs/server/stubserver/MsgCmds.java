/*
 * Stand-in for the backend cmds of the message screens: notices (a teacher sends one to
 * people or groups of the classes, its receivers list, read, confirm and reply to it), SMS sent
 * to people or groups (kept in the store, as the SMS gateway would get them), the
 * school's notices with their documents (served under /files/) and a teacher's new one (pushed to
 * its classes' topics as a sendType-11 message), and the
 * class information the chat screens show. Everything is answered from the store: the seed
 * (app.json for the school, classes and people, msg.json for the school notices and their
 * documents), then what the app sends.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.Charset;

final class MsgCmds {

    private static final int PAGE = 10;

    private MsgCmds() {
    }

    static void register(StubServer s) {
        // a school notice's document: its bytes (base64 data), or its text in the charset the store names
        s.route("/files/", r -> {
            for (Object x : AppCmds.array(s, "documents")) {
                JSONObject d = (JSONObject) x;
                if (r.path.equals(d.getString("path"))) {
                    if (d.containsKey("data")) return java.util.Base64.getDecoder().decode(d.getString("data"));
                    return d.getString("text").getBytes(Charset.forName(d.getString("charset")));
                }
            }
            return null;
        });

        // --- notices
        s.cmd("100104", r -> {                      // a teacher sends a notice
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            if (acc.getIntValue("userType") != 1) return StubServer.fail("只有老师可以发通知");
            JSONArray receivers = receivers(s, r.params);
            if (receivers.isEmpty()) return StubServer.fail("接收人不能为空");
            JSONObject n = new JSONObject(true);
            int id = s.store.getIntValue("noticeSeq") + 1;
            s.store.put("noticeSeq", id);
            n.put("msgId", String.valueOf(id));
            n.put("senderId", acc.getString("userId"));
            n.put("sender", acc.getString("username"));
            n.put("sign", r.param("sign"));
            n.put("content", r.param("content"));
            n.put("important", r.params.getIntValue("important"));
            n.put("dt", System.currentTimeMillis());
            n.put("notifyTimeSpan", r.param("dt"));
            n.put("receivers", receivers);
            n.put("read", new JSONArray());
            n.put("confirmed", new JSONArray());
            n.put("replies", new JSONArray());
            AppCmds.array(s, "notices").add(n);
            return AppCmds.answer(r);
        });
        s.cmd("10012", r -> {                       // a teacher sends an SMS to people or groups
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            if (acc.getIntValue("userType") != 1) return StubServer.fail("只有老师可以发短信");
            JSONArray receivers = receivers(s, r.params);
            if (receivers.isEmpty()) return StubServer.fail("接收人不能为空");
            JSONObject sms = new JSONObject(true);
            sms.put("senderId", acc.getString("userId"));
            sms.put("sign", r.param("sign"));
            sms.put("content", r.param("content"));
            sms.put("dt", System.currentTimeMillis());
            sms.put("receivers", receivers);
            AppCmds.array(s, "sms").add(sms);
            JSONObject o = AppCmds.answer(r);
            o.put("dt", sms.getLongValue("dt"));
            return o;
        });
        s.cmd("100105", r -> {                      // a page of the notices received (type 1) or sent (2)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int type = r.params.getIntValue("type");
            long dt = parseLong(r.param("dt"));
            boolean older = r.params.getIntValue("pullType") == 2;
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray items = new JSONArray();
            JSONArray notices = AppCmds.array(s, "notices");
            for (int i = notices.size() - 1; i >= 0 && items.size() < size; i--) {
                JSONObject n = notices.getJSONObject(i);
                boolean mine = type == 2 ? acc.getString("userId").equals(n.getString("senderId")) : isReceiver(n, acc);
                if (!mine || (older && dt > 0 && n.getLongValue("dt") >= dt)) continue;
                items.add(bean(n, acc));
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("1001011", r -> {                     // one notice, by its id
            JSONObject acc = AppCmds.account(s, r);
            JSONObject n = notice(s, r.param("msgId"));
            if (acc == null || n == null) return StubServer.fail("通知不存在");
            JSONObject o = AppCmds.answer(r);
            o.putAll(bean(n, acc));
            return o;
        });
        s.cmd("100109", r -> {                      // the receiver confirms the notice
            JSONObject acc = AppCmds.account(s, r);
            JSONObject n = notice(s, r.param("msgId"));
            if (acc == null || n == null || !isReceiver(n, acc)) return StubServer.fail("通知不存在");
            add(n.getJSONArray("confirmed"), acc.getString("userId"));
            add(n.getJSONArray("read"), acc.getString("userId"));
            return AppCmds.answer(r);
        });
        s.cmd("100108", r -> {                      // the receiver replies
            JSONObject acc = AppCmds.account(s, r);
            JSONObject n = notice(s, r.param("msgId"));
            if (acc == null || n == null || !isReceiver(n, acc)) return StubServer.fail("通知不存在");
            JSONObject reply = new JSONObject(true);
            reply.put("userId", acc.getString("userId"));
            reply.put("userType", acc.getString("userType"));
            reply.put("user", acc.getString("username"));
            reply.put("content", r.param("content"));
            reply.put("dt", String.valueOf(System.currentTimeMillis()));
            n.getJSONArray("replies").add(reply);
            return AppCmds.answer(r);
        });
        s.cmd("100106", r -> {                      // the replies to a notice
            JSONObject n = notice(s, r.param("msgId"));
            if (AppCmds.account(s, r) == null || n == null) return StubServer.fail("通知不存在");
            JSONObject o = AppCmds.answer(r);
            o.put("items", n.getJSONArray("replies"));
            return o;
        });
        s.cmd("100107", r -> {                      // a page of its receivers: all (1), not confirmed (2), waiting (3), unsent (4)
            JSONObject n = notice(s, r.param("msgId"));
            if (AppCmds.account(s, r) == null || n == null) return StubServer.fail("通知不存在");
            int type = r.params.getIntValue("type");
            boolean waiting = parseLong(n.getString("notifyTimeSpan")) > System.currentTimeMillis();   // sent at a time still to come
            JSONArray all = new JSONArray();
            for (Object x : n.getJSONArray("receivers")) {
                JSONObject p = AppCmds.person(s, ((JSONObject) x).getString("userId"));
                boolean confirmed = n.getJSONArray("confirmed").contains(((JSONObject) x).getString("userId"));
                // unsent (4): none, the stand-in reaches every receiver once the notice is due
                if (p != null && (type == 1 || (type == 2 && !confirmed) || (type == 3 && waiting))) all.add(personBean(p));
            }
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : all.size();
            int from = Math.max(0, r.params.getIntValue("page") - 1) * size;
            JSONObject o = AppCmds.answer(r);
            o.put("items", new JSONArray(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size()))));
            o.put("count", all.size());
            return o;
        });

        // --- school notices
        s.cmd("100101", r -> {                      // a page of the school's notices for the account, newest first
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            long dt = parseLong(r.param("dt"));
            boolean older = r.params.getIntValue("pullType") == 2;
            int size = r.params.containsKey("size") ? r.params.getIntValue("size") : PAGE;
            JSONArray items = new JSONArray();
            JSONArray notices = AppCmds.array(s, "schoolNotices");
            for (int i = notices.size() - 1; i >= 0 && items.size() < size; i--) {
                JSONObject n = notices.getJSONObject(i);
                if (older && dt > 0 && n.getLongValue("dt") >= dt) continue;
                if (!forAccount(n, acc)) continue;
                JSONObject item = (JSONObject) n.clone();
                JSONObject file = n.getJSONObject("file");
                if (file != null && file.getString("url").startsWith("/")) {   // a document of this server
                    file = (JSONObject) file.clone();
                    file.put("url", "http://127.0.0.1:" + StubServer.PORT + file.getString("url"));
                    item.put("file", file);
                }
                items.add(item);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });

        s.cmd("100102", r -> {                      // a teacher publishes a school notice to classes
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            if (acc.getIntValue("userType") != 1) return StubServer.fail("只有老师可以发布公告");
            String content = r.param("content");
            if (content == null || content.isEmpty() || r.param("classIds") == null) return StubServer.fail("公告内容和班级不能为空");
            JSONObject n = new JSONObject(true);
            n.put("id", String.valueOf(s.store.getIntValue("schoolNoticeSeq") + 7001));
            s.store.put("schoolNoticeSeq", s.store.getIntValue("schoolNoticeSeq") + 1);
            n.put("dt", String.valueOf(System.currentTimeMillis()));
            n.put("isdel", 0);
            n.put("title", r.param("title"));
            n.put("content", content);
            n.put("classIds", r.param("classIds"));
            n.put("senderId", acc.getString("userId"));
            n.put("images", r.params.getJSONArray("images") != null ? r.params.getJSONArray("images") : new JSONArray());
            AppCmds.array(s, "schoolNotices").add(n);
            for (String classId : n.getString("classIds").split(",")) {
                pushToClass(s, acc, classId.trim(), n);
            }
            return AppCmds.answer(r);
        });

        // --- class information of the chat screens
        s.cmd("100213", r -> {                      // the class: name, head teacher, school, members
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            JSONObject cls = AppCmds.classOf(s, r.params.getIntValue("classId"));
            if (cls == null) return StubServer.fail("班级不存在");
            JSONObject o = AppCmds.answer(r);
            o.put("name", cls.getString("className"));
            o.put("thumb", "");
            o.put("school", s.store.getJSONObject("school").getString("schoolName"));
            o.put("teacher", headTeacher(s, cls.getIntValue("classId")));
            o.put("intro", cls.getString("intro") != null ? cls.getString("intro") : "");
            o.put("members", members(s, cls.getIntValue("classId")).size());
            o.put("inClass", members(s, cls.getIntValue("classId")).size());     // the head teacher's count: every member uses the app
            o.put("notInClass", 0);
            return o;
        });
        s.cmd("100214", r -> {                      // the head teacher's new introduction of the class
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject cls = AppCmds.classOf(s, r.params.getIntValue("classId"));
            if (cls == null) return StubServer.fail("班级不存在");
            if (acc.getIntValue("subRoleType") != 5 || acc.getIntValue("classId") != cls.getIntValue("classId")) return StubServer.fail("只有班主任可以修改班级介绍");
            cls.put("intro", r.param("content") == null ? "" : r.param("content"));
            return AppCmds.answer(r);
        });
        s.cmd("100215", r -> {                      // the members of the class
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            JSONArray muted = AppCmds.array(s, "mutedInGroups");
            JSONArray items = new JSONArray();
            for (Object x : members(s, r.params.getIntValue("classId"))) {
                JSONObject p = (JSONObject) x;
                JSONObject m = new JSONObject(true);
                m.put("userId", p.getLongValue("id"));
                m.put("userName", p.getString("name"));
                m.put("userType", p.getIntValue("userType"));
                m.put("userThumb", "");
                m.put("isDisabled", muted.contains(r.param("classId") + ":" + p.getString("id")) ? 1 : 0);   // muted in the class (100228)
                items.add(m);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("100216", r -> {                      // a teacher of the class takes a member out of it
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int classId = r.params.getIntValue("classId");
            if (acc.getIntValue("userType") != 1 || !acc.getJSONArray("classIds").contains(classId)) return StubServer.fail("无权删除该班级成员");
            JSONObject member = AppCmds.person(s, r.param("memberId"));
            if (member == null || !member.getJSONArray("classIds").contains(classId)) return StubServer.fail("该成员不在班级中");
            member.getJSONArray("classIds").remove((Object) classId);
            return AppCmds.answer(r);
        });
        s.cmd("100228", r -> {                      // the teacher mutes members of a group
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            JSONArray muted = AppCmds.array(s, "mutedInGroups");
            for (String userId : memberIds(r.params)) add(muted, r.param("groupId") + ":" + userId);
            JSONObject o = AppCmds.answer(r);
            o.put("result", 1);
            return o;
        });
        s.cmd("100229", r -> {                      // ... and lets them speak again
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            JSONArray muted = AppCmds.array(s, "mutedInGroups");
            for (String userId : memberIds(r.params)) muted.remove(r.param("groupId") + ":" + userId);
            JSONObject o = AppCmds.answer(r);
            o.put("result", 1);
            return o;
        });
        s.cmd("100230", r -> {                      // whether the user may not speak in the group
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray muted = s.store.getJSONArray("mutedInGroups");
            JSONObject o = AppCmds.answer(r);
            o.put("result", muted != null && muted.contains(r.param("groupId") + ":" + acc.getString("userId")) ? 1 : 0);
            return o;
        });
        s.cmd("100237", r -> {                      // the class's parents who may speak (userState 1) or are muted (2)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONArray muted = AppCmds.array(s, "mutedInGroups");
            boolean wantMuted = r.params.getIntValue("userState") == 2;
            JSONArray users = new JSONArray();
            for (Object x : members(s, r.params.getIntValue("groupId"))) {
                JSONObject p = (JSONObject) x;
                boolean isMuted = muted.contains(r.param("groupId") + ":" + p.getString("id"));
                if (p.getIntValue("userType") == 1 || isMuted != wantMuted) continue;
                JSONObject u = new JSONObject(true);
                u.put("id", p.getLongValue("id"));
                u.put("name", p.getString("name"));
                u.put("type", p.getIntValue("userType"));
                u.put("avatarThumb", p.getString("avatarThumb") == null ? "" : p.getString("avatarThumb"));
                u.put("isDisableSendMsg", isMuted ? 1 : 0);
                users.add(u);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("users", users);
            return o;
        });
    }

    /** A new school notice (a sendType-11 system message) pushed to a class's topic, as a class-circle post is. */
    private static void pushToClass(StubServer s, JSONObject acc, String classId, JSONObject notice) {
        JSONObject m = new JSONObject(true);
        m.put("area", acc.getString("areaAbb"));
        m.put("senderId", acc.getIntValue("userId"));
        m.put("senderType", acc.getIntValue("userType"));
        m.put("senderName", acc.getString("username"));
        m.put("sendType", 11);
        m.put("content", notice.getString("content"));
        m.put("tid", notice.getIntValue("id"));
        m.put("receiverId", "0");
        AlbumCmds.toClass(s, acc, classId, m, 0);
    }

    /**
     * The people a notice goes to: those named in "receivers", and the members of the groups in
     * "groups" (the contacts' group ids: "c" + class for the class, "t" + class its teachers,
     * "p" + class its parents).
     */
    private static JSONArray receivers(StubServer s, JSONObject params) {
        JSONArray out = new JSONArray();
        JSONArray receivers = params.getJSONArray("receivers");
        for (int i = 0; receivers != null && i < receivers.size(); i++) {
            JSONObject p = AppCmds.person(s, receivers.getJSONObject(i).getString("userId"));
            if (p != null) addPerson(out, p);
        }
        JSONArray groups = params.getJSONArray("groups");
        for (int i = 0; groups != null && i < groups.size(); i++) {
            String g = groups.getJSONObject(i).getString("groupId");
            if (g == null || g.length() < 2) continue;
            int classId = (int) parseLong(g.substring(1));
            for (Object x : members(s, classId)) {
                JSONObject p = (JSONObject) x;
                int type = p.getIntValue("userType");
                if (g.charAt(0) == 'c' || (g.charAt(0) == 't' && type == 1) || (g.charAt(0) == 'p' && type == 2)) addPerson(out, p);
            }
        }
        return out;
    }

    private static void addPerson(JSONArray out, JSONObject p) {
        for (Object x : out) {
            if (((JSONObject) x).getString("userId").equals(p.getString("id"))) return;
        }
        JSONObject r = new JSONObject(true);
        r.put("userId", p.getString("id"));
        r.put("userType", p.getString("userType"));
        out.add(r);
    }

    private static boolean isReceiver(JSONObject notice, JSONObject acc) {
        for (Object x : notice.getJSONArray("receivers")) {
            JSONObject r = (JSONObject) x;
            if (r.getString("userId").equals(acc.getString("userId")) && r.getString("userType").equals(acc.getString("userType"))) return true;
        }
        return false;
    }

    /** The notice as NotifyListBean reads it, for the account asking (its read and confirmed marks). */
    /** A school notice is the whole school's, or, published to classes, its sender's and theirs. */
    private static boolean forAccount(JSONObject notice, JSONObject acc) {
        String classIds = notice.getString("classIds");
        if (classIds == null || acc.getString("userId").equals(notice.getString("senderId"))) return true;
        JSONArray mine = acc.getJSONArray("classIds");
        for (String id : classIds.split(",")) {
            if (mine != null && mine.contains(Integer.parseInt(id.trim()))) return true;
        }
        return false;
    }

    private static JSONObject bean(JSONObject n, JSONObject acc) {
        JSONObject b = new JSONObject(true);
        String content = n.getString("content");
        b.put("msgId", n.getString("msgId"));
        b.put("dt", String.valueOf(n.getLongValue("dt")));
        b.put("title", content.length() > 20 ? content.substring(0, 20) : content);
        b.put("content", content);
        b.put("sender", n.getString("sender"));
        b.put("senderId", n.getString("senderId"));
        b.put("sign", n.getString("sign"));
        b.put("important", n.getIntValue("important"));
        b.put("notifyTimeSpan", n.getString("notifyTimeSpan"));
        b.put("receiverCount", n.getJSONArray("receivers").size());
        b.put("notResponsed", String.valueOf(n.getJSONArray("receivers").size() - n.getJSONArray("confirmed").size()));
        b.put("isRead", n.getJSONArray("read").contains(acc.getString("userId")) ? 1 : 0);
        b.put("isResponsed", n.getJSONArray("confirmed").contains(acc.getString("userId")) ? 1 : 0);
        b.put("notiType", 1);
        JSONArray mine = new JSONArray();
        for (Object x : n.getJSONArray("replies")) {
            if (((JSONObject) x).getString("userId").equals(acc.getString("userId"))) mine.add(x);
        }
        b.put("responseItems", mine);
        return b;
    }

    private static JSONObject personBean(JSONObject p) {
        JSONObject b = new JSONObject(true);
        b.put("userId", p.getString("id"));
        b.put("userType", p.getString("userType"));
        b.put("user", p.getString("name"));
        b.put("phone", p.getString("phone"));
        b.put("userThumb", "");
        return b;
    }

    private static JSONObject notice(StubServer s, String msgId) {
        for (Object x : AppCmds.array(s, "notices")) {
            if (((JSONObject) x).getString("msgId").equals(msgId)) return (JSONObject) x;
        }
        return null;
    }

    private static JSONArray members(StubServer s, int classId) {
        JSONArray out = new JSONArray();
        for (Object x : AppCmds.array(s, "people")) {
            if (((JSONObject) x).getJSONArray("classIds").contains(classId)) out.add(x);
        }
        return out;
    }

    /** The first teacher of the class. */
    private static String headTeacher(StubServer s, int classId) {
        for (Object x : members(s, classId)) {
            if (((JSONObject) x).getIntValue("userType") == 1) return ((JSONObject) x).getString("name");
        }
        return "";
    }

    private static java.util.List<String> memberIds(JSONObject params) {
        java.util.List<String> ids = new java.util.ArrayList<>();
        JSONArray member = params.getJSONArray("member");
        for (int i = 0; member != null && i < member.size(); i++) ids.add(member.getJSONObject(i).getString("userId"));
        return ids;
    }

    private static void add(JSONArray a, String v) {
        if (!a.contains(v)) a.add(v);
    }

    private static long parseLong(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
