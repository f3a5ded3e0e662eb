/*
 * Stand-in for the backend cmds of the attendance screens: the teacher's classes, a class's day of
 * attendance (per section and status), who is in school, a student's records over a period, the
 * parent's view of the child's records. Everything is answered from the store: the students are
 * the children of seed/app.json's parents (and seed/login.json's extra roles), the records (card
 * swipes and statuses) come from seed/attendance.json, each dated by days before today and a
 * clock time, so that "today" is always the day the server runs.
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
        s.cmd("50001", r -> {                       // the classes of the account
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject o = AppCmds.answer(r);
            JSONArray items = new JSONArray();
            for (Object c : acc.getJSONArray("classIds")) {
                JSONObject cls = classOf(s, (Integer) c);
                if (cls == null) continue;
                JSONObject item = new JSONObject(true);
                item.put("id", cls.getIntValue("classId"));
                item.put("name", cls.getString("className"));
                items.add(item);
            }
            o.put("items", items);
            return o;
        });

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
    }

    /** The account of a teacher's request, or null. */
    static JSONObject teacherOf(StubServer s, StubServer.Request r) {
        JSONObject acc = AppCmds.account(s, r);
        return acc != null && acc.getIntValue("userType") == 1 ? acc : null;
    }

    static JSONObject classOf(StubServer s, int classId) {
        for (Object x : AppCmds.array(s, "classes")) {
            if (((JSONObject) x).getIntValue("classId") == classId) return (JSONObject) x;
        }
        return null;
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
