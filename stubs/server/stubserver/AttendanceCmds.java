/*
 * Stand-in for the backend cmds of the attendance screens (the teacher's classes, 50001, are
 * answered by HomeworkCmds): a class's day of attendance (per section and status), who is in
 * school, a student's records over a period, the parent's view of the child's records, the
 * child's online performance, leave requests (asked by parents, decided by teachers). Everything
 * is answered from the store: the students are the children of seed/app.json's parents (and
 * seed/login.json's extra roles), the records (card swipes and statuses) and homework done come
 * from seed/attendance.json, each dated by days before today and a clock time, so that "today" is
 * always the day the server runs; leave requests are what the app sends.
 */
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttendanceCmds {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private AttendanceCmds() {
    }

    static void register(StubServer s) {
        // --- the GD teacher's screens
        s.cmd("100121", r -> {                      // a class's day: per section, who came late, asked leave, ...
            JSONObject acc = teacherOf(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int classId = r.params.getIntValue("classId");
            List<JSONObject> day = records(s, classId, dayStart(r.params.getLongValue("dt")), 1);
            JSONObject o = AppCmds.answer(r);
            String[] sections = {"am", "pm", "night"};
            for (int i = 0; i < sections.length; i++) {
                int section = i + 1;
                JSONObject go = new JSONObject(true);
                go.put("late", count(day, section, 1));
                go.put("leave", count(day, section, 4) + count(day, section, 5));
                go.put("notsign", count(day, section, 3));
                JSONObject back = new JSONObject(true);
                back.put("leave", count(day, section, 2));
                back.put("away", count(day, section, 6));
                o.put(sections[i] + "go", go);
                o.put(sections[i] + "back", back);
            }
            return o;
        });
        s.cmd("1001215", r -> {                     // a class's day: how many went into / out of school and the dormitory
            JSONObject acc = teacherOf(s, r);
            if (acc == null) return StubServer.fail("未登录");
            List<JSONObject> day = records(s, r.params.getIntValue("classId"), dayStart(r.params.getLongValue("dt")), 1);
            JSONObject o = AppCmds.answer(r);
            JSONArray items = new JSONArray();
            for (int type = 7; type <= 10; type++) {
                JSONObject item = new JSONObject(true);
                item.put("type", type);
                item.put("count", count(day, 0, type));
                items.add(item);
            }
            o.put("items", items);
            return o;
        });
        s.cmd("1001211", r -> {                     // the students of a class with one status in a section of a day
            JSONObject acc = teacherOf(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int classId = r.params.getIntValue("classId");
            int section = r.params.getIntValue("section");
            int type = r.params.getIntValue("type");
            JSONArray items = new JSONArray();
            for (JSONObject rec : records(s, classId, dayStart(r.params.getLongValue("dt")), 1)) {
                int t = rec.getIntValue("type");
                boolean sameType = t == type || (type == 4 && t == 5);   // 请假: sick or personal leave
                if (!sameType || (section != 0 && rec.getIntValue("section") != section)) continue;
                JSONObject student = student(s, rec.getIntValue("stuId"));
                JSONObject item = new JSONObject(true);
                item.put("userId", student.getIntValue("stuId"));
                item.put("userName", student.getString("stuName"));
                item.put("time", rec.getLongValue("time"));
                item.put("type", t);
                item.put("parentId", student.getLongValue("parentId"));
                item.put("parentType", 2);
                items.add(item);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("1001212", r -> {                     // one student's records today (1), this week (2) or this month (3)
            JSONObject acc = teacherOf(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int stuId = r.params.getIntValue("stuId");
            long from = periodStart(r.params.getIntValue("type"));
            JSONArray items = new JSONArray();
            for (JSONObject rec : records(s)) {
                if (rec.getIntValue("stuId") != stuId || rec.getLongValue("time") < from) continue;
                JSONObject item = new JSONObject(true);
                item.put("dt", rec.getLongValue("time"));
                item.put("status", rec.getIntValue("type"));
                items.add(item);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("1001213", r -> {                     // the students of a class
            JSONObject acc = teacherOf(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int classId = r.params.getIntValue("classId");
            JSONArray items = new JSONArray();
            for (JSONObject st : students(s)) {
                if (!st.getJSONArray("classIds").contains(classId)) continue;
                JSONObject item = new JSONObject(true);
                item.put("stuId", st.getIntValue("stuId"));
                item.put("stuName", st.getString("stuName"));
                items.add(item);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });

        // --- the GD parent's screen
        s.cmd("1001214", r -> {                     // the child's day: statuses (type 1) or school gate and dormitory (type 2)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null || acc.getIntValue("studentId") == 0) return StubServer.fail("未登录");
            int stuId = acc.getIntValue("studentId");
            boolean gates = r.params.getIntValue("type") == 2;
            long from = dayStart(r.params.getLongValue("dt"));
            JSONArray items = new JSONArray();
            for (JSONObject rec : records(s)) {
                long time = rec.getLongValue("time");
                if (rec.getIntValue("stuId") != stuId || time < from || time >= from + DAY) continue;
                if ((rec.getIntValue("type") >= 7) != gates) continue;
                JSONObject item = new JSONObject(true);
                item.put("time", time);
                item.put("type", rec.getIntValue("type"));
                item.put("temperature", rec.getDoubleValue("temperature"));
                item.put("thumb", rec.getString("thumb"));
                items.add(item);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });

        // --- online performance (parent): the child's attendance by kind, its days, homework done
        s.cmd("10012301", r -> {                    // counts by kind: kqType 1 statuses, 2 card swipes
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null || acc.getIntValue("studentId") == 0) return StubServer.fail("未登录");
            long[] period = period(r.params.getIntValue("timeType"), r.param("timeInterval"));
            boolean swipes = r.params.getIntValue("kqType") == 2;
            JSONArray items = new JSONArray();
            int[] kinds = swipes ? new int[] {7, 10, 8, 9} : new int[] {0, 1, 2, 3};
            for (int kind : kinds) {
                JSONObject item = new JSONObject(true);
                item.put("attendanceName", STATUS[kind]);
                item.put("attendanceType", kind);
                item.put("attendanceTimes", childRecords(s, acc.getIntValue("studentId"), kind, period).size());
                items.add(item);
            }
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            return o;
        });
        s.cmd("10012302", r -> {                    // the child's days with one kind (-1: every card swipe)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null || acc.getIntValue("studentId") == 0) return StubServer.fail("未登录");
            int stuId = acc.getIntValue("studentId");
            int kind = r.params.getIntValue("attendanceType");
            long[] period = period(r.params.getIntValue("timeType"), r.param("timeInterval"));
            List<JSONObject> recs = childRecords(s, stuId, kind, period);
            JSONObject o = AppCmds.answer(r);
            o.put("dateItems", days(recs));
            o.put("attendanceCount", recs.size());
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(period[0]);
            long yearStart = dayStart(new java.util.GregorianCalendar(c.get(Calendar.YEAR), 0, 1).getTimeInMillis());
            o.put("attendanceCountToYeah", childRecords(s, stuId, kind, new long[] {yearStart, period[1]}).size());
            return o;
        });
        s.cmd("100630", r -> {                      // the child's homework of the period, by subject
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null || acc.getIntValue("studentId") == 0) return StubServer.fail("未登录");
            long[] period = period(r.params.getIntValue("timeType"), r.param("timeInterval"));
            long today = dayStart(System.currentTimeMillis());
            Map<String, int[]> bySubject = new LinkedHashMap<>();
            for (Object x : AppCmds.array(s, "homeworkRecords")) {
                JSONObject h = (JSONObject) x;
                long time = today - h.getIntValue("daysAgo") * DAY;
                if (h.getIntValue("stuId") != acc.getIntValue("studentId") || time < period[0] || time >= period[1]) continue;
                int[] n = bySubject.computeIfAbsent(h.getString("subject"), k -> new int[2]);
                n[0]++;
                if (h.getBooleanValue("finished")) n[1]++;
            }
            JSONArray list = new JSONArray();
            int sum = 0, finished = 0;
            for (Map.Entry<String, int[]> e : bySubject.entrySet()) {
                JSONObject item = new JSONObject(true);
                item.put("homeworkName", e.getKey());
                item.put("sumHomework", e.getValue()[0]);
                item.put("finishHomework", e.getValue()[1]);
                list.add(item);
                sum += e.getValue()[0];
                finished += e.getValue()[1];
            }
            JSONObject o = AppCmds.answer(r);
            o.put("studentName", acc.getString("stuName"));
            o.put("sumHomework", sum);
            o.put("finishHomework", finished);
            o.put("homeworkList", list);
            return o;
        });

        // --- leave requests: a parent asks, the class's teacher approves or refuses
        s.cmd("100127", r -> {                      // a parent asks leave for the child (with the login password)
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null || acc.getIntValue("studentId") == 0) return StubServer.fail("未登录");
            JSONObject passwords = s.store.getJSONObject("loginPasswords");
            if (passwords == null || !String.valueOf(r.param("pwd")).equals(passwords.getString(acc.getString("account")))) {
                return refuse(r, "密码错误");
            }
            long start = r.params.getLongValue("startdt"), end = r.params.getLongValue("enddt");
            if (start <= 0 || end <= start) return refuse(r, "请假时间不正确");
            JSONObject leave = new JSONObject(true);
            int id = s.store.getIntValue("leaveSeq") + 1;
            s.store.put("leaveSeq", id);
            leave.put("id", id);
            leave.put("stuId", acc.getIntValue("studentId"));
            leave.put("name", acc.getString("stuName"));
            leave.put("classId", acc.getIntValue("classId"));
            leave.put("className", acc.getString("className"));
            leave.put("parentName", acc.getString("username"));
            leave.put("phone", acc.getString("phone"));
            leave.put("content", r.param("content"));
            leave.put("startdt", String.valueOf(start));
            leave.put("enddt", String.valueOf(end));
            leave.put("dt", String.valueOf(System.currentTimeMillis()));
            leave.put("status", 0);
            AppCmds.array(s, "leaves").add(leave);
            return AppCmds.answer(r);
        });
        s.cmd("100124", r -> {                      // leave requests: 1 the teacher's pending, 2 the teacher's decided, 3 the parent's own
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int type = r.params.getIntValue("type");
            long begin = r.params.getLongValue("begin"), end = r.params.getLongValue("end"), cursor = r.params.getLongValue("dt");
            int pageSize = Math.max(1, r.params.getIntValue("pageSize"));
            List<JSONObject> mine = new ArrayList<>();
            int pending = 0;
            for (Object x : AppCmds.array(s, "leaves")) {
                JSONObject leave = (JSONObject) x;
                boolean ofAccount = type == 3 ? leave.getIntValue("stuId") == acc.getIntValue("studentId")
                        : acc.getIntValue("userType") == 1 && acc.getJSONArray("classIds").contains(leave.getIntValue("classId"));
                if (!ofAccount) continue;
                if (type != 3 && leave.getIntValue("status") == 0) pending++;
                if (type == 1 && leave.getIntValue("status") != 0) continue;
                if (type == 2 && leave.getIntValue("status") == 0) continue;
                long dt = leave.getLongValue("dt");
                if (type == 2 && begin > 0 && end > 0 && (dt < begin || dt > end)) continue;
                if (cursor > 0 && dt >= cursor) continue;
                mine.add(leave);
            }
            mine.sort((a, b) -> Long.compare(b.getLongValue("dt"), a.getLongValue("dt")));
            JSONArray items = new JSONArray();
            items.addAll(mine.subList(0, Math.min(pageSize, mine.size())));
            JSONObject o = AppCmds.answer(r);
            o.put("items", items);
            o.put("unReadCount", pending);
            return o;
        });
        s.cmd("100125", r -> {                      // the teacher approves (status 1) or refuses (2) leave requests ("3" or "3,4,")
            JSONObject acc = teacherOf(s, r);
            if (acc == null) return StubServer.fail("未登录");
            int status = r.params.getIntValue("status");
            if (status != 1 && status != 2) return refuse(r, "请选择同意或拒绝");
            List<JSONObject> decided = new ArrayList<>();
            for (String id : String.valueOf(r.param("id")).split(",")) {
                if (id.trim().isEmpty()) continue;
                JSONObject leave = leave(s, Integer.parseInt(id.trim()));
                if (leave == null || !acc.getJSONArray("classIds").contains(leave.getIntValue("classId"))) return refuse(r, "请假条不存在");
                if (leave.getIntValue("status") != 0) return refuse(r, "请假条已处理");
                decided.add(leave);
            }
            if (decided.isEmpty()) return refuse(r, "请选择请假条");
            for (JSONObject leave : decided) leave.put("status", status == 1 ? 5 : 6);
            return AppCmds.answer(r);
        });
        s.cmd("100126", r -> {                      // a parent withdraws a request not yet decided
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject leave = leave(s, r.params.getIntValue("id"));
            if (leave == null || leave.getIntValue("stuId") != acc.getIntValue("studentId")) return refuse(r, "请假条不存在");
            if (leave.getIntValue("status") != 0) return refuse(r, "请假条已处理，不能撤销");
            leave.put("status", 3);
            return AppCmds.answer(r);
        });
    }

    /** A refusal as the screens read it: the cmd answered, state 0 and the reason. */
    static JSONObject refuse(StubServer.Request r, String msg) {
        JSONObject o = AppCmds.answer(r);
        o.put("state", 0);
        o.put("msg", msg);
        return o;
    }

    static JSONObject leave(StubServer s, int id) {
        for (Object x : AppCmds.array(s, "leaves")) {
            if (((JSONObject) x).getIntValue("id") == id) return (JSONObject) x;
        }
        return null;
    }

    /** The names of the record types (the statuses 0 to 6, the card swipes 7 to 10). */
    static final String[] STATUS = {"准时", "迟到", "早退", "未打卡", "病假", "事假", "旷课", "进校", "进宿舍", "离宿舍", "离校"};
    static final String[] SECTION = {"", "上午", "下午", "晚上"};

    /** A student's records of one kind (-1: every card swipe) within the period [from, to). */
    static List<JSONObject> childRecords(StubServer s, int stuId, int kind, long[] period) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : records(s)) {
            int t = rec.getIntValue("type");
            long time = rec.getLongValue("time");
            if (rec.getIntValue("stuId") == stuId && (kind == -1 ? t >= 7 : t == kind) && time >= period[0] && time < period[1]) out.add(rec);
        }
        return out;
    }

    /** Records grouped by day, as the calendar pages read them: the day's midnight and its records (time, what). */
    static JSONArray days(List<JSONObject> recs) {
        Map<Long, JSONArray> byDay = new LinkedHashMap<>();
        for (JSONObject rec : recs) {
            JSONObject d = new JSONObject(true);
            d.put("attendanceStr", new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(rec.getLongValue("time"))));
            String section = SECTION[Math.max(0, Math.min(3, rec.getIntValue("section")))];
            d.put("attendanceDesc", section + STATUS[rec.getIntValue("type")]);
            byDay.computeIfAbsent(dayStart(rec.getLongValue("time")), k -> new JSONArray()).add(d);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<Long, JSONArray> e : byDay.entrySet()) {
            JSONObject day = new JSONObject(true);
            day.put("attendanceTime", e.getKey());
            day.put("attendanceList", e.getValue());
            out.add(day);
        }
        return out;
    }

    /**
     * The period [from, to) the online-performance pages ask for: timeType 1 today, 2 this week,
     * 3 this month, 4 the last school year; with timeInterval, 51 a day ("2024-3-5"), 52 a week of
     * the year ("2024-15"), 53 a month ("2024-3"), 54 a term ("2024-9" from September, "2024-2" from
     * February).
     */
    static long[] period(int timeType, String interval) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(System.currentTimeMillis()));
        String[] p = interval == null || interval.isEmpty() ? new String[0] : interval.split("-");
        switch (timeType) {
            case 1:
                return new long[] {c.getTimeInMillis(), c.getTimeInMillis() + DAY};
            case 2:
                return new long[] {periodStart(2), periodStart(2) + 7 * DAY};
            case 3: {
                long from = periodStart(3);
                c.setTimeInMillis(from);
                c.add(Calendar.MONTH, 1);
                return new long[] {from, c.getTimeInMillis()};
            }
            case 4: {
                int year = c.get(Calendar.YEAR) - (c.get(Calendar.MONTH) >= Calendar.SEPTEMBER ? 1 : 2);
                return new long[] {date(year, 9, 1), date(year + 1, 9, 1)};
            }
            case 51: {
                long from = date(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
                return new long[] {from, from + DAY};
            }
            case 52: {
                c.clear();
                c.setFirstDayOfWeek(Calendar.MONDAY);
                c.set(Calendar.YEAR, Integer.parseInt(p[0]));
                c.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(p[1]));
                c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                return new long[] {c.getTimeInMillis(), c.getTimeInMillis() + 7 * DAY};
            }
            case 53: {
                int year = Integer.parseInt(p[0]), month = Integer.parseInt(p[1]);
                return new long[] {date(year, month, 1), month == 12 ? date(year + 1, 1, 1) : date(year, month + 1, 1)};
            }
            case 54: {
                int year = Integer.parseInt(p[0]);
                return "9".equals(p[1]) ? new long[] {date(year, 9, 1), date(year + 1, 2, 1)} : new long[] {date(year, 2, 1), date(year, 9, 1)};
            }
            default:
                return new long[] {0, 0};
        }
    }

    static long date(int year, int month, int day) {
        return new java.util.GregorianCalendar(year, month - 1, day).getTimeInMillis();
    }

    /** The account of a teacher's request, or null. */
    static JSONObject teacherOf(StubServer s, StubServer.Request r) {
        JSONObject acc = AppCmds.account(s, r);
        return acc != null && acc.getIntValue("userType") == 1 ? acc : null;
    }

    /** The school's students: the children of the parents in the store (people, accounts, extra roles). */
    static List<JSONObject> students(StubServer s) {
        Map<Integer, JSONObject> byId = new LinkedHashMap<>();
        for (String key : new String[] {"people", "accounts", "loginRoles"}) {
            for (Object x : AppCmds.array(s, key)) {
                JSONObject p = (JSONObject) x;
                int stuId = p.getIntValue("studentId");
                if (stuId == 0 || byId.containsKey(stuId)) continue;
                JSONObject st = new JSONObject(true);
                st.put("stuId", stuId);
                st.put("stuName", p.getString("stuName"));
                st.put("classIds", p.getJSONArray("classIds"));
                st.put("parentId", p.containsKey("id") ? p.getLongValue("id") : p.getLongValue("userId"));
                byId.put(stuId, st);
            }
        }
        return new ArrayList<>(byId.values());
    }

    static JSONObject student(StubServer s, int stuId) {
        for (JSONObject st : students(s)) {
            if (st.getIntValue("stuId") == stuId) return st;
        }
        return null;
    }

    /** Every record with its time: days before today plus the clock time ("HH:mm"), or the time it was stored with. */
    static List<JSONObject> records(StubServer s) {
        List<JSONObject> out = new ArrayList<>();
        long today = dayStart(System.currentTimeMillis());
        for (Object x : AppCmds.array(s, "attendanceRecords")) {
            JSONObject rec = (JSONObject) x;
            if (!rec.containsKey("time")) {
                String[] hm = rec.getString("at").split(":");
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(today);
                c.add(Calendar.DAY_OF_MONTH, -rec.getIntValue("daysAgo"));
                c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
                rec = (JSONObject) rec.clone();
                rec.put("time", c.getTimeInMillis());
            }
            out.add(rec);
        }
        out.sort((a, b) -> Long.compare(a.getLongValue("time"), b.getLongValue("time")));
        return out;
    }

    /** The records of a class's students within days days from the start given. */
    static List<JSONObject> records(StubServer s, int classId, long from, int days) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject rec : records(s)) {
            JSONObject st = student(s, rec.getIntValue("stuId"));
            long time = rec.getLongValue("time");
            if (st != null && st.getJSONArray("classIds").contains(classId) && time >= from && time < from + days * DAY) out.add(rec);
        }
        return out;
    }

    /** How many records have the status, in the section (0: any section). */
    static int count(List<JSONObject> records, int section, int type) {
        int n = 0;
        for (JSONObject rec : records) {
            if (rec.getIntValue("type") == type && (section == 0 || rec.getIntValue("section") == section)) n++;
        }
        return n;
    }

    static long dayStart(long ms) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The start of today (1), of this week from Monday (2) or of this month (3). */
    static long periodStart(int period) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(dayStart(System.currentTimeMillis()));
        if (period == 2) {
            int back = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            c.add(Calendar.DAY_OF_MONTH, -back);
        } else if (period == 3) {
            c.set(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }
}
