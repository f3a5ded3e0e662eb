/*
 * The homework cloud SDK's API server (com.zendeza.cloud, ApiRequestFactory: paths /op/<endpoint>),
 * which can't be had: answered from the store (seed cloud.json: the SDK's users by the host's user
 * id, classes, subjects, homework and the students' results) and from what the SDK sends
 * (homework published, tokens issued). Replies carry the SDK's code (1 ok, 0 refused) and msg; a
 * request whose access token (X-TECHU-AUTH) is expired or unknown gets HTTP 403.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Calendar;
import java.util.UUID;

final class CloudApi {

    /** How long an access token the stand-in issues is good for (seconds). */
    static final long TOKEN_SECONDS = 7200;

    static void register(StubServer s) {
        CloudApi api = new CloudApi(s);
        s.route("/op/", api::handle);
        s.route("/upload", r -> api.upload(r));
    }

    private final StubServer server;

    private CloudApi(StubServer server) {
        this.server = server;
    }

    /**
     * The endpoints that sign a user in or fetch what signing in needs: they ask for no access token
     * (the SDK still sends its old one). Every other endpoint refuses an expired or unknown token
     * with HTTP 403; a request with no token (the host-opened SDK holds none until it signs in
     * again) is taken on its signature.
     */
    private static final java.util.Set<String> SIGN_IN = new java.util.HashSet<String>(java.util.Arrays.asList(
            "addOrUpdateUser", "user/find", "loginByUid", "getOriginPassword", "requestPasswordToken", "refreshToken"));

    /** The access token of the X-TECHU-AUTH header ("<token type> <access token>"), or "". */
    private static String accessToken(StubServer.Request r) {
        String auth = r.headers.get("x-techu-auth");
        return auth == null ? "" : auth.substring(auth.indexOf(' ') + 1).trim();
    }

    private JSONObject db() {
        return server.store.getJSONObject("cloud");
    }

    private static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("code", 1);
        o.put("msg", "");
        return o;
    }

    private static JSONObject refused(String msg) {
        JSONObject o = new JSONObject();
        o.put("code", 0);
        o.put("msg", msg);
        return o;
    }

    private Object handle(StubServer.Request r) {
        String endpoint = r.path.substring("/op/".length());
        if (r.param("sign") == null || r.param("key") == null) {
            return refused("unsigned request");
        }
        if (!SIGN_IN.contains(endpoint)) {
            String access = accessToken(r);
            JSONObject t = access.isEmpty() ? null : db().getJSONObject("tokens").getJSONObject(access);
            if (!access.isEmpty() && (t == null || t.getLongValue("expires") < System.currentTimeMillis())) {
                return new StubServer.Reply(403, oauthError("invalid_token", "access token expired or unknown"));
            }
            if (t != null) {
                t.put("lastUsed", System.currentTimeMillis());
            }
        }
        switch (endpoint) {
            case "addOrUpdateUser": return addOrUpdateUser(r);
            case "user/find": return findUser(r);
            case "loginByUid": return loginByUid(r);
            case "checkIn": return ok();
            case "getClassInfo": return classInfo(r);
            case "getClassByRole": return classByRole(r);
            case "getSubjects": case "getReportSubjects": return subjects();
            case "getChildren": return children(r);
            case "getExerciseTrace": return trace(r);
            case "assignQuestionsMessage": case "assignQuestions": return assign(r);
            case "getStudentReportList": return termReports(r);
            case "getStudentHistory": return history(r);
            case "getOriginPassword": return originPassword(r);
            case "requestPasswordToken": return passwordToken(r);
            case "refreshToken": return refreshToken(r);
            default: return refused("unknown endpoint " + endpoint);
        }
    }

    // ---- users ----

    private JSONObject userByHostId(String hostId) {
        return hostId == null ? null : db().getJSONObject("users").getJSONObject(hostId);
    }

    private JSONObject userById(long id) {
        for (Object o : db().getJSONObject("users").values()) {
            JSONObject u = (JSONObject) o;
            if (u.getLongValue("id") == id) {
                return u;
            }
        }
        return null;
    }

    private JSONArray classIdsOf(long userId) {
        JSONArray ids = new JSONArray();
        for (Object o : db().getJSONObject("classes").values()) {
            JSONObject c = (JSONObject) o;
            if (c.getJSONArray("teachers").contains((int) userId) || c.getJSONArray("teachers").contains(userId)) {
                ids.add(c.getString("id"));
            }
        }
        return ids;
    }

    /** The user as the SDK reads it (no password). */
    private JSONObject publicUser(JSONObject u) {
        JSONObject p = (JSONObject) u.clone();
        p.remove("password");
        if (u.getIntValue("roleID") == 3) {
            p.put("classID", String.join(",", classIdsOf(u.getLongValue("id")).toJavaList(String.class)));
        }
        return p;
    }

    private JSONObject loginAnswer(JSONObject u) {
        JSONObject o = ok();
        o.put("user", publicUser(u));
        o.put("subject", u.getString("subject"));
        if (u.getIntValue("roleID") == 3) {
            o.put("classes", classIdsOf(u.getLongValue("id")));
        }
        return o;
    }

    /** The host opens the SDK with its user id, the role and the area: the SDK's user is found or made. */
    private Object addOrUpdateUser(StubServer.Request r) {
        String hostId = r.param("userId");
        JSONObject u = userByHostId(hostId);
        int role = "teacher".equals(r.param("role")) ? 3 : "parent".equals(r.param("role")) ? 5 : 0;
        if (u == null) {
            if (role == 0) {
                return refused("unknown user " + hostId);
            }
            u = new JSONObject();
            u.put("id", nextId());
            u.put("roleID", role);
            u.put("userName", hostId);
            u.put("userNickName", hostId);
            db().getJSONObject("users").put(hostId, u);
        } else if (role != 0 && u.getIntValue("roleID") != role) {
            return refused("user " + hostId + " is not a " + r.param("role"));
        }
        u.put("AREA_CODE", r.param("areaCode"));
        return loginAnswer(u);
    }

    private Object findUser(StubServer.Request r) {
        JSONObject u = userByHostId(r.param("name"));
        if (u == null) {
            return refused("no such user");
        }
        JSONObject o = ok();
        o.put("uid", u.getString("id"));
        return o;
    }

    private Object loginByUid(StubServer.Request r) {
        JSONObject u = userById(Long.parseLong(r.param("uid")));
        return u == null ? refused("no such user") : loginAnswer(u);
    }

    private long nextId() {
        long id = db().getLongValue("nextId");
        db().put("nextId", id + 1);
        return id;
    }

    // ---- classes and subjects ----

    private JSONArray classesOf(long userId, int role) {
        JSONArray out = new JSONArray();
        for (Object o : db().getJSONObject("classes").values()) {
            JSONObject c = (JSONObject) o;
            boolean member = role == 3 ? c.getJSONArray("teachers").contains((int) userId)
                    : c.getJSONArray("students").contains((int) userId);
            if (member) {
                JSONObject v = (JSONObject) c.clone();
                v.put("studentSize", c.getJSONArray("students").size());
                v.remove("students");
                v.put("teachers", "[]");
                out.add(v);
            }
        }
        return out;
    }

    private Object classInfo(StubServer.Request r) {
        JSONObject o = ok();
        o.put("classes", classesOf(Long.parseLong(r.param("userId")), Integer.parseInt(r.param("role"))));
        return o;
    }

    private Object classByRole(StubServer.Request r) {
        JSONObject o = ok();
        o.put("classes", classesOf(Long.parseLong(r.param("userId")), Integer.parseInt(r.param("role"))));
        o.put("subjects", db().getJSONArray("subjects"));
        return o;
    }

    private Object subjects() {
        JSONObject o = ok();
        o.put("subjects", db().getJSONArray("subjects"));
        return o;
    }

    private Object children(StubServer.Request r) {
        JSONObject parent = userById(Long.parseLong(r.param("parentID")));
        if (parent == null) {
            return refused("no such parent");
        }
        JSONArray list = new JSONArray();
        for (String id : parent.getString("children").split(",")) {
            JSONObject child = userById(Long.parseLong(id.trim()));
            if (child != null) {
                JSONObject c = new JSONObject();
                c.put("id", child.getString("id"));
                c.put("userName", child.getString("userName"));
                c.put("userNickName", child.getString("userNickName"));
                c.put("schoolName", child.getString("schoolName"));
                JSONObject clazz = db().getJSONObject("classes").getJSONObject(child.getString("classID"));
                c.put("className", clazz == null ? "" : clazz.getString("name"));
                list.add(c);
            }
        }
        JSONObject o = ok();
        o.put("children", list);
        o.put("size", String.valueOf(list.size()));
        return o;
    }

    // ---- homework ----

    private static JSONObject date(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        JSONObject d = new JSONObject();
        d.put("time", String.valueOf(time));
        d.put("year", c.get(Calendar.YEAR));
        d.put("month", c.get(Calendar.MONTH));
        d.put("date", c.get(Calendar.DAY_OF_MONTH));
        d.put("day", c.get(Calendar.DAY_OF_WEEK) - 1);
        return d;
    }

    /** The homework as the SDK's track lists show it. */
    private JSONObject exerciseView(JSONObject e) {
        JSONObject v = new JSONObject();
        for (String k : new String[]{"id", "name", "msgAbstract", "type", "subjectID", "ownerID", "assignClasses",
                "quesCount", "simpleMessage"}) {
            v.put(k, e.get(k));
        }
        v.put("createTime", date(e.getLongValue("createTime")));
        v.put("startDate", date(e.getLongValue("startTime")));
        v.put("dueDate", date(e.getLongValue("dueTime")));
        return v;
    }

    private JSONArray studentsOf(JSONObject e) {
        JSONArray out = new JSONArray();
        for (Object id : e.getJSONArray("classIds")) {
            JSONObject c = db().getJSONObject("classes").getJSONObject(String.valueOf(id));
            if (c != null) {
                out.addAll(c.getJSONArray("students"));
            }
        }
        return out;
    }

    private JSONObject submission(String exerciseId, long userId) {
        for (Object o : db().getJSONArray("submissions")) {
            JSONObject s = (JSONObject) o;
            if (exerciseId.equals(s.getString("exerciseID")) && s.getLongValue("userID") == userId) {
                return s;
            }
        }
        return null;
    }

    /** The homework list: a teacher's own homework, or the homework of a parent's child (newest first). */
    private Object trace(StubServer.Request r) {
        long userId = Long.parseLong(r.param("userId"));
        String classId = r.param("classID");
        JSONArray list = new JSONArray();
        JSONArray exercises = db().getJSONArray("exercises");
        if ("teacher".equals(r.param("roleName"))) {
            for (int i = exercises.size() - 1; i >= 0; i--) {
                JSONObject e = exercises.getJSONObject(i);
                if (e.getLongValue("ownerID") != userId
                        || (classId != null && !classId.isEmpty() && !e.getJSONArray("classIds").contains(classId))) {
                    continue;
                }
                JSONObject v = exerciseView(e);
                JSONArray students = studentsOf(e);
                int done = 0;
                for (Object s : students) {
                    JSONObject sub = submission(e.getString("id"), ((Number) s).longValue());
                    if (sub != null && sub.getIntValue("status") >= 3) {
                        done++;
                    }
                }
                v.put("assignStuCount", students.size());
                v.put("completeStuCount", done);
                v.put("status", e.getLongValue("startTime") > System.currentTimeMillis() ? 2 : 1);
                list.add(v);
            }
        } else {
            JSONObject user = userById(userId);
            String childId = r.param("childID");
            java.util.List<Long> kids = new java.util.ArrayList<Long>();
            if (childId != null && !childId.isEmpty()) {
                kids.add(Long.parseLong(childId));
            } else if (user != null && user.getIntValue("roleID") == 5) {
                for (String id : user.getString("children").split(",")) {
                    kids.add(Long.parseLong(id.trim()));
                }
            } else {
                kids.add(userId);
            }
            for (int i = exercises.size() - 1; i >= 0; i--) {
                JSONObject e = exercises.getJSONObject(i);
                for (Long kid : kids) {
                    if (!studentsOf(e).contains(kid.intValue())) {
                        continue;
                    }
                    JSONObject sub = submission(e.getString("id"), kid);
                    JSONObject item = new JSONObject();
                    item.put("id", e.getString("id") + "-" + kid);
                    item.put("userID", String.valueOf(kid));
                    item.put("exerciseID", e.getString("id"));
                    item.put("exercise", exerciseView(e));
                    item.put("subjectID", e.getString("subjectID"));
                    item.put("subjectName", e.getString("subjectName"));
                    item.put("classID", e.getJSONArray("classIds").getString(0));
                    item.put("assignTime", String.valueOf(e.getLongValue("startTime")));
                    item.put("status", sub == null ? 1 : sub.getIntValue("status"));
                    item.put("rightCount", sub == null ? 0 : sub.getIntValue("rightCount"));
                    item.put("wrongCount", sub == null ? 0 : sub.getIntValue("wrongCount"));
                    item.put("completeCount", sub == null ? "0" : sub.getString("completeCount"));
                    item.put("studentName", userById(kid).getString("userNickName"));
                    list.add(item);
                }
            }
        }
        int pageIndex = Integer.parseInt(r.param("pageIndex"));
        int pageSize = Integer.parseInt(r.param("pageSize"));
        JSONArray page = new JSONArray();
        for (int i = pageIndex * pageSize; i < list.size() && i < (pageIndex + 1) * pageSize; i++) {
            page.add(list.get(i));
        }
        JSONObject o = ok();
        o.put("list", page);
        o.put("size", String.valueOf(list.size()));
        return o;
    }

    /** A teacher publishes homework to classes (a message homework or questions). */
    private Object assign(StubServer.Request r) {
        long teacherId = Long.parseLong(r.param("teacherId"));
        JSONObject teacher = userById(teacherId);
        if (teacher == null || teacher.getIntValue("roleID") != 3) {
            return refused("only a teacher publishes homework");
        }
        String classIds = r.param("classIds");
        if (classIds == null || classIds.trim().isEmpty()) {
            return refused("no class chosen");
        }
        JSONArray ids = new JSONArray();
        StringBuilder names = new StringBuilder();
        for (String id : classIds.split(",")) {
            JSONObject c = classByIdOrNumber(id.trim());
            if (c == null || !c.getJSONArray("teachers").contains((int) teacherId)) {
                return refused("not a class of the teacher: " + id);
            }
            ids.add(c.getString("id"));
            names.append(names.length() == 0 ? "" : ",").append(c.getString("name"));
        }
        JSONObject e = new JSONObject();
        e.put("id", "E" + nextId());
        String subject = r.param("subject");
        e.put("subjectID", subject);
        for (Object s : db().getJSONArray("subjects")) {
            JSONObject sj = (JSONObject) s;
            if (sj.getString("code").equals(subject) || sj.getString("id").equals(subject)) {
                e.put("subjectID", sj.getString("id"));
                e.put("subjectName", sj.getString("name"));
            }
        }
        String messages = r.param("messages");
        String text = "";
        if (messages != null) {
            JSONObject m = JSONObject.parseObject(messages);
            text = m.getString("abstract");
            e.put("messages", m);
        }
        e.put("name", r.param("title") != null ? r.param("title") : text);
        e.put("msgAbstract", text);
        e.put("type", messages != null ? 0 : 1);
        e.put("simpleMessage", messages != null);
        e.put("ownerID", teacherId);
        e.put("classIds", ids);
        e.put("assignClasses", names.toString());
        long now = System.currentTimeMillis();
        long start = parseTime(r.param("startTime"), now);
        e.put("createTime", now);
        e.put("startTime", start);
        e.put("dueTime", parseTime(r.param("endTime"), start + 3 * 24 * 3600 * 1000L));
        e.put("quesCount", 0);
        db().getJSONArray("exercises").add(e);
        JSONObject o = ok();
        o.put("exerciseID", e.getString("id"));
        return o;
    }

    /** A class by its id or by its class number (what the SDK's publish screen sends). */
    private JSONObject classByIdOrNumber(String key) {
        for (Object o : db().getJSONObject("classes").values()) {
            JSONObject c = (JSONObject) o;
            if (key.equals(c.getString("id")) || key.equals(c.getString("classNumber"))) {
                return c;
            }
        }
        return null;
    }

    private static long parseTime(String s, long fallback) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception ex) {
            return fallback;
        }
    }

    // ---- a child's report ----

    private Object termReports(StubServer.Request r) {
        long childId = Long.parseLong(r.param("currentChildId"));
        String subjectId = r.param("subjectId");
        int total = 0;
        int complete = 0;
        int questions = 0;
        int wrong = 0;
        for (Object o : db().getJSONArray("exercises")) {
            JSONObject e = (JSONObject) o;
            if (!studentsOf(e).contains((int) childId) || (subjectId != null && !subjectId.isEmpty()
                    && !subjectId.equals(e.getString("subjectID")))) {
                continue;
            }
            total++;
            JSONObject sub = submission(e.getString("id"), childId);
            if (sub != null && sub.getIntValue("status") >= 3) {
                complete++;
                questions += sub.getIntValue("rightCount") + sub.getIntValue("wrongCount");
                wrong += sub.getIntValue("wrongCount");
            }
        }
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.MONTH) >= Calendar.AUGUST ? c.get(Calendar.YEAR) : c.get(Calendar.YEAR) - 1;
        JSONObject report = new JSONObject();
        report.put("term", year + "-1");
        report.put("termName", year + "学年上学期");
        report.put("assignTotal", String.valueOf(total));
        report.put("assignComplete", String.valueOf(complete));
        report.put("questionTotal", String.valueOf(questions));
        report.put("questionWrong", String.valueOf(wrong));
        report.put("avgScore", questions == 0 ? "0" : String.valueOf((questions - wrong) * 100 / questions));
        report.put("avgDuration", "0");
        JSONArray reports = new JSONArray();
        reports.add(report);
        JSONObject o = ok();
        o.put("reports", reports);
        return o;
    }

    private Object history(StubServer.Request r) {
        long childId = Long.parseLong(r.param("currentChildId"));
        JSONArray history = new JSONArray();
        for (Object o : db().getJSONArray("submissions")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("userID") == childId) {
                JSONObject h = new JSONObject();
                h.put("exerciseID", s.getString("exerciseID"));
                h.put("assignTime", s.getString("assignTime"));
                h.put("completeCount", s.getString("completeCount"));
                h.put("rightCount", s.getString("rightCount"));
                history.add(h);
            }
        }
        JSONObject o = ok();
        o.put("history", history);
        return o;
    }

    // ---- tokens ----

    private Object originPassword(StubServer.Request r) {
        JSONObject u = userById(Long.parseLong(r.param("userId")));
        if (u == null || u.getString("password") == null) {
            return refused("no password");
        }
        JSONObject o = ok();
        o.put("password", u.getString("password"));
        return o;
    }

    private JSONObject issueToken(JSONObject u) {
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        JSONObject t = new JSONObject();
        t.put("user", u.getLongValue("id"));
        t.put("expires", System.currentTimeMillis() + TOKEN_SECONDS * 1000);
        t.put("refresh", refresh);
        t.put("refreshExpires", System.currentTimeMillis() + 30L * 24 * 3600 * 1000);
        db().getJSONObject("tokens").put(access, t);
        JSONObject o = new JSONObject();
        o.put("token_type", "Bearer");
        o.put("access_token", access);
        o.put("refresh_token", refresh);
        o.put("expires_in", TOKEN_SECONDS);
        o.put("user_id", u.getString("id"));
        o.put("scope", "homework");
        return o;
    }

    /** A refused token: the SDK's code 0 with the OAuth error and its description. */
    private static JSONObject oauthError(String error, String description) {
        JSONObject o = refused(description);
        o.put("error", error);
        o.put("error_description", description);
        return o;
    }

    /** A refused token request, as OAuth answers it: HTTP 400 (the SDK reads error_description from the error). */
    private static StubServer.Reply grantError(String description) {
        return new StubServer.Reply(400, oauthError("invalid_grant", description));
    }

    private Object passwordToken(StubServer.Request r) {
        JSONObject u = userByHostId(r.param("userName"));
        if (u == null || u.getString("password") == null || !u.getString("password").equals(r.param("password"))) {
            return grantError("wrong user name or password");
        }
        return issueToken(u);
    }

    /** A new token for a refresh token; an expired or unknown one is refused. */
    private Object refreshToken(StubServer.Request r) {
        String refresh = r.param("refresh_token");
        for (java.util.Map.Entry<String, Object> e : db().getJSONObject("tokens").entrySet()) {
            JSONObject t = (JSONObject) e.getValue();
            if (refresh != null && refresh.equals(t.getString("refresh"))) {
                if (t.getLongValue("refreshExpires") < System.currentTimeMillis()) {
                    break;
                }
                db().getJSONObject("tokens").remove(e.getKey());
                return issueToken(userById(t.getLongValue("user")));
            }
        }
        return grantError("refresh token expired");
    }

    // ---- files ----

    private Object upload(StubServer.Request r) {
        JSONObject o = ok();
        String key = "f" + nextId();
        o.put("key", key);
        o.put("url", "http://127.0.0.1:" + StubServer.PORT + "/files/" + key);
        return o;
    }
}
