/*
 * Stand-in for the app's login, registration and join-class cmds, answered from the store: the
 * accounts of seed/app.json (one entry a role, grouped by the phone in "account"), the extra roles,
 * passwords, places, schools and class codes of seed/login.json, then what the app sends (new
 * accounts, passwords, schools, classes, joins). Credentials come 3DES-encoded by the app's own
 * CustomDES3Util and are decoded with it. SMS and picture codes are made here and kept in the
 * store ("smsCodes", "picCodes"), where a test reads them as the user reads the phone.
 */
package stubserver;

import cn.teltaren.ssp.util.encryption.CustomDES3Util;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Base64;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class LoginCmds {

    /** Failed logins after which the account needs the picture code too. */
    static final int FAILURES_FOR_PICTURE_CODE = 3;
    private static final Random RANDOM = new Random();

    private LoginCmds() {
    }

    static void register(StubServer s) {
        JSONArray extra = s.store.getJSONArray("loginRoles");
        if (extra != null) AppCmds.array(s, "accounts").addAll(extra);

        s.cmd("10009", r -> {                       // account state before a password login
            JSONArray roles = roles(s, r.param("account"));
            JSONObject o = AppCmds.answer(r);
            int status = roles.isEmpty() ? 3
                    : roles.getJSONObject(0).getBooleanValue("cancelled") ? 4
                    : password(s, r.param("account")) == null ? 1 : 2;
            o.put("status", status);
            o.put("msg", status == 3 ? "用户账户或密码错误" : "");
            return o;
        });
        s.cmd("10001", r -> login(s, r));
        s.cmd("100032", r -> {                      // picture code, once an account failed too often
            String user = r.param("username");
            JSONObject o = AppCmds.answer(r);
            boolean need = failures(s, user) >= FAILURES_FOR_PICTURE_CODE;
            o.put("isNeedVerifyCode", need ? 1 : 0);
            if (need) {
                String code = digits(4);
                map(s, "picCodes").put(user, code);
                o.put("verifyCode", Base64.getEncoder().encodeToString(picture(code)));
            }
            return o;
        });
        s.cmd("10002", r -> {                       // SMS code to a phone
            String phone = r.param("phoneNumber");
            if (phone == null || phone.isEmpty()) return StubServer.fail("请输入手机号");
            boolean known = !roles(s, phone).isEmpty();
            int type = r.params.getIntValue("type");
            JSONObject o = AppCmds.answer(r);
            if (!known && type == 8) {              // code login of an unknown phone: offer to register
                o.put("isNewAccount", 1);
                return o;
            }
            if (!known && (type == 1 || type == 2)) return StubServer.fail("该手机号未注册");
            if (known && type == 3) return StubServer.fail("该手机号已注册，请直接登录");
            map(s, "smsCodes").put(phone, digits(6));
            o.put("isNewAccount", 0);
            o.put("msg", "验证码已发送，请注意查收");
            return o;
        });
        s.cmd("100010", r -> {                      // is the SMS code right
            JSONObject o = AppCmds.answer(r);
            o.put("status", 1);
            o.put("isTrue", smsCodeOk(s, r.param("account"), r.param("authCode")) ? 1 : 0);
            return o;
        });
        s.cmd("10004", r -> setPassword(s, r));
        s.cmd("100025", r -> {                      // the roles of the logged-in phone
            if (AppCmds.account(s, r) == null) return StubServer.fail("未登录");
            String phone = decode(r.param("phone"));
            if (phone == null) return StubServer.fail("手机号有误");
            JSONObject o = AppCmds.answer(r);
            o.put("session", AppCmds.session(r));
            o.put("items", items(s, roles(s, phone)));
            return o;
        });
        s.cmd("100019", r -> {                      // a role of the phone that may go (canDelete) is deleted
            JSONObject role = AppCmds.account(s, r);
            if (role == null) return StubServer.fail("未登录");
            if (role.getIntValue("canDelete") != 1) return StubServer.fail("不能删除该角色");
            AppCmds.array(s, "accounts").remove(role);
            return AppCmds.answer(r);
        });
        s.cmd("100015", r -> improveInformation(s, r));
        s.cmd("100016", r -> {                      // the student record of the logged-in role
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject school = school(s, acc.getIntValue("schoolId"));
            JSONObject o = AppCmds.answer(r);
            o.put("studentName", acc.getString("stuName"));
            o.put("stuSex", acc.containsKey("stuSex") ? acc.getIntValue("stuSex") : 1);
            o.put("schoolId", acc.getString("schoolId"));
            o.put("school", schoolName(s, acc.getIntValue("schoolId")));
            o.put("classId", acc.getString("classId"));
            o.put("cityId", school == null ? "" : school.getString("cityId"));
            o.put("areaId", school == null ? "" : school.getString("districtId"));
            String city = "";
            for (Object x : AppCmds.array(s, "cities")) {
                if (school != null && ((JSONObject) x).getString("id").equals(school.getString("cityId"))) city = ((JSONObject) x).getString("name");
            }
            o.put("city", city);
            return o;
        });
        s.cmd("10008", r -> places(s, r));
        s.cmd("100013", r -> {                      // a school that the list lacks
            String name = r.param("schoolName");
            if (name == null || name.trim().isEmpty()) return StubServer.fail("请输入学校名称");
            JSONObject school = new JSONObject(true);
            school.put("schoolId", nextId(AppCmds.array(s, "schools"), "schoolId", s.store.getJSONObject("school").getIntValue("schoolId")));
            school.put("schoolName", name.trim());
            school.put("cityId", r.param("cityId"));
            school.put("districtId", r.param("areaId"));
            AppCmds.array(s, "schools").add(school);
            JSONObject o = AppCmds.answer(r);
            o.put("schoolId", school.getString("schoolId"));
            return o;
        });
        s.cmd("100014", r -> {                      // a class that the school's list lacks
            if (school(s, r.params.getIntValue("schoolId")) == null) return StubServer.fail("学校不存在");
            JSONObject cls = new JSONObject(true);
            cls.put("classId", nextId(AppCmds.array(s, "classes"), "classId", 0));
            cls.put("className", r.param("className"));
            cls.put("schoolId", r.params.getIntValue("schoolId"));
            AppCmds.array(s, "classes").add(cls);
            JSONObject o = AppCmds.answer(r);
            o.put("classId", cls.getString("classId"));
            return o;
        });
        s.cmd("100220", r -> {                      // a class by its code (typed or scanned)
            JSONObject code = null;
            for (Object x : AppCmds.array(s, "classCodes")) {
                if (((JSONObject) x).getString("classCode").equalsIgnoreCase(String.valueOf(r.param("classCode")).trim())) code = (JSONObject) x;
            }
            if (code == null) return StubServer.fail("班级码不存在，请核对后重新输入");
            if (code.getIntValue(r.params.getIntValue("type") == 1 ? "qrOpen" : "open") != 1) {   // scanned (1) or typed
                JSONObject closed = StubServer.fail("班级码已关闭");
                closed.put("state", 13);
                return closed;
            }
            JSONObject cls = cls(s, code.getIntValue("classId"));
            JSONObject o = AppCmds.answer(r);
            o.put("classId", cls.getLongValue("classId"));
            o.put("className", cls.getString("className"));
            o.put("schoolName", schoolName(s, cls.getIntValue("schoolId")));
            o.put("teacherName", code.getString("teacher"));
            o.put("classThumb", "");
            o.put("desc", code.getString("intro"));
            return o;
        });
        s.cmd("100018", r -> joinClass(s, r));
        s.cmd("100937", r -> {                      // the role's city and user for the education services
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            JSONObject school = school(s, acc.getIntValue("schoolId"));
            JSONObject o = AppCmds.answer(r);
            o.put("city", school == null ? "" : school.getString("cityId"));
            o.put("userId", acc.getString("userId"));
            return o;
        });
    }

    // ---- login and passwords

    private static Object login(StubServer s, StubServer.Request r) throws Exception {
        String phone;
        if (r.params.containsKey("code")) {         // SMS code login: the phone in clear
            phone = r.param("username");
            if (!smsCodeOk(s, phone, r.param("code"))) return StubServer.fail("验证码错误或已过期");
            map(s, "smsCodes").remove(phone);
        } else {
            phone = decode(r.param("username"));
            String pwd = decode(r.param("password"));
            if (phone == null || pwd == null) return StubServer.fail("用户名或密码错误");
            if (roles(s, phone).isEmpty()) return StubServer.fail("该账号不存在");
            if (failures(s, phone) >= FAILURES_FOR_PICTURE_CODE) {
                String expected = map(s, "picCodes").getString(phone);
                if (expected == null || !expected.equalsIgnoreCase(String.valueOf(r.param("verifyCode")))) {
                    JSONObject o = StubServer.fail("请输入正确的图片验证码");
                    o.put("isNeedVerifyCode", 1);
                    return o;
                }
            }
            if (!pwd.equals(password(s, phone))) {
                int n = failures(s, phone) + 1;
                map(s, "loginFailures").put(phone, n);
                JSONObject o = StubServer.fail("密码错误，请重新输入");
                o.put("isNeedVerifyCode", n >= FAILURES_FOR_PICTURE_CODE ? 1 : 0);
                return o;
            }
        }
        JSONArray roles = roles(s, phone);
        if (roles.isEmpty()) return StubServer.fail("该账号不存在");
        map(s, "loginFailures").remove(phone);
        map(s, "picCodes").remove(phone);
        String session = AppCmds.openSession(roles.getJSONObject(0));
        for (Object x : roles) ((JSONObject) x).put("session", session);
        JSONObject o = AppCmds.answer(r);
        o.put("msg", "登录成功");
        o.put("session", session);
        o.put("isNeedVerifyCode", 0);
        o.put("items", items(s, roles));
        return o;
    }

    /**
     * cmd 10004: with an SMS code, sets the phone's password (forgotten, first login) or, for
     * type 3 and a new phone, registers the account; without one, changes the logged-in
     * account's password. The password screens of the code send the fields 3DES-encoded (they
     * also send isFreeUser); the quick-login page after the SMS step sends them in clear.
     */
    private static Object setPassword(StubServer s, StubServer.Request r) throws Exception {
        boolean encoded = r.params.containsKey("isFreeUser");
        String newPwd = encoded ? decode(r.param("newPassword")) : r.param("newPassword");
        if (newPwd == null || newPwd.length() < 6) return StubServer.fail("密码不能少于6位");
        String authCode = r.param("authCode");
        if (authCode == null || authCode.isEmpty()) {
            JSONObject acc = AppCmds.account(s, r);
            if (acc == null) return StubServer.fail("未登录");
            String old = encoded ? decode(r.param("oldPassword")) : r.param("oldPassword");
            if (old == null || !old.equals(password(s, acc.getString("account")))) return StubServer.fail("原密码错误");
            map(s, "loginPasswords").put(acc.getString("account"), newPwd);
            JSONObject o = AppCmds.answer(r);
            o.put("msg", "密码修改成功");
            return o;
        }
        String phone = encoded ? decode(r.param("account")) : r.param("account");
        if (phone == null || !smsCodeOk(s, phone, authCode)) return StubServer.fail("验证码错误或已过期");
        JSONObject o = AppCmds.answer(r);
        if (roles(s, phone).isEmpty()) {
            if (r.params.getIntValue("type") != 3) return StubServer.fail("该手机号未注册");
            JSONArray accounts = AppCmds.array(s, "accounts");
            JSONObject role = new JSONObject(true);
            role.put("userId", nextId(accounts, "userId", 0));
            role.put("userType", 2);
            role.put("account", phone);
            role.put("phone", phone);
            role.put("username", "");
            role.put("areaAbb", s.store.getJSONObject("school").getString("areaAbb"));
            role.put("accountId", nextId(accounts, "accountId", 0));
            role.put("joinId", 0);
            role.put("level", 1);
            role.put("classIds", new JSONArray());
            role.put("isFreeUser", 1);
            role.put("isDefault", 1);
            accounts.add(role);
            o.put("accountId", role.getIntValue("accountId"));
            o.put("msg", "注册成功");
        } else {
            o.put("accountId", roles(s, phone).getJSONObject(0).getIntValue("accountId"));
            o.put("msg", "密码设置成功，请使用新密码登录");
        }
        map(s, "loginPasswords").put(phone, newPwd);
        map(s, "smsCodes").remove(phone);
        return o;
    }

    // ---- registration into a class, joining a class

    /**
     * cmd 100015: the school, class and student of a phone's role. The role without a class (just
     * registered) takes them; a phone whose roles all have classes gets a new role.
     */
    private static Object improveInformation(StubServer s, StubServer.Request r) {
        String phone = r.param("account");
        JSONArray roles = roles(s, phone);
        if (roles.isEmpty()) return StubServer.fail("该账号不存在");
        JSONObject cls = cls(s, r.params.getIntValue("classId"));
        if (cls == null) return StubServer.fail("请选择学校和班级");
        int userType = r.params.getIntValue("userType") == 1 ? 1 : 2;
        String student = r.param("studentName");
        if (userType == 2 && (student == null || student.trim().isEmpty())) return StubServer.fail("请填写孩子的姓名");
        JSONObject role = null;
        long joinId = r.params.getLongValue("joinId");
        for (Object x : roles) {
            JSONObject o = (JSONObject) x;
            if (joinId > 0 ? o.getLongValue("joinId") == joinId : o.getIntValue("joinId") == 0) role = o;
        }
        JSONArray accounts = AppCmds.array(s, "accounts");
        if (role == null) role = newRole(s, roles.getJSONObject(0));
        placeInClass(s, role, cls, userType, student);
        role.put("stuSex", r.params.getIntValue("stuSex"));
        if (r.params.getIntValue("openBusiness") == 1) role.put("isFreeUser", 0);
        if (role.getIntValue("joinId") == 0) role.put("joinId", nextId(accounts, "joinId", 0));
        JSONObject o = AppCmds.answer(r);
        o.put("msg", "资料提交成功");
        o.put("joinId", role.getString("joinId"));
        return o;
    }

    /** cmd 100018: the logged-in parent joins a class by its code (scanned or typed) for a student. */
    private static Object joinClass(StubServer s, StubServer.Request r) {
        JSONObject acc = AppCmds.account(s, r);
        if (acc == null) return StubServer.fail("请先登录");
        JSONObject cls = cls(s, r.params.getIntValue("classId"));
        if (cls == null) return StubServer.fail("班级不存在");
        String student = r.param("stuName");
        if (student == null || student.trim().isEmpty()) return StubServer.fail("请填写学生姓名");
        JSONObject code = classCode(s, cls.getIntValue("classId"));
        int type = r.params.getIntValue("type");
        JSONObject request = new JSONObject(true);
        request.put("account", acc.getString("account"));
        request.put("classId", cls.getIntValue("classId"));
        request.put("stuName", student);
        request.put("type", type);
        AppCmds.array(s, "joinRequests").add(request);
        JSONObject o = AppCmds.answer(r);
        if (type == 3) {                            // found by search: the head teacher decides
            request.put("state", "pending");
            o.put("msg", "申请已提交，请等待班主任审核");
            return o;
        }
        if (code == null || !code.getString("classCode").equalsIgnoreCase(String.valueOf(r.param("classCode")).trim())) {
            request.put("state", "refused");
            return StubServer.fail("班级码不正确");
        }
        for (Object x : roles(s, acc.getString("account"))) {
            JSONObject role = (JSONObject) x;
            if (role.getIntValue("classId") == cls.getIntValue("classId") && student.equals(role.getString("stuName"))) {
                request.put("state", "refused");
                return StubServer.fail("该学生已在班级中");
            }
        }
        JSONObject role = acc.getIntValue("joinId") == 0 && acc.getIntValue("classId") == 0 ? acc : newRole(s, acc);
        placeInClass(s, role, cls, 2, student);
        role.put("joinId", nextId(AppCmds.array(s, "accounts"), "joinId", 0));
        request.put("state", "joined");
        o.put("msg", "加入班级成功");
        return o;
    }

    private static JSONObject newRole(StubServer s, JSONObject of) {
        JSONArray accounts = AppCmds.array(s, "accounts");
        JSONObject role = new JSONObject(true);
        for (String k : new String[] {"account", "phone", "username", "accountId", "areaAbb", "isFreeUser", "isFreeArea", "session"}) {
            if (of.containsKey(k)) role.put(k, of.get(k));
        }
        role.put("userId", nextId(accounts, "userId", 0));
        role.put("joinId", 0);
        role.put("isDefault", 0);
        accounts.add(role);
        return role;
    }

    private static void placeInClass(StubServer s, JSONObject role, JSONObject cls, int userType, String student) {
        JSONObject school = school(s, cls.getIntValue("schoolId"));
        role.put("userType", userType);
        role.put("schoolId", cls.getIntValue("schoolId"));
        role.put("schoolName", schoolName(s, cls.getIntValue("schoolId")));
        role.put("classId", cls.getIntValue("classId"));
        role.put("className", cls.getString("className"));
        JSONArray ids = new JSONArray();
        ids.add(cls.getIntValue("classId"));
        role.put("classIds", ids);
        if (school != null && school.getString("areaAbb") != null) role.put("areaAbb", school.getString("areaAbb"));
        if (userType == 2) role.put("stuName", student.trim());
        role.put("level", 3);
        role.put("confirmStatus", 1);
    }

    // ---- places: cities, districts, schools, classes, businesses (cmd 10008)

    private static Object places(StubServer s, StubServer.Request r) {
        int type = r.params.getIntValue("type");
        String parent = r.param("replyId");
        String area = r.param("areaAbb");
        String key = r.param("name") == null ? "" : r.param("name");
        JSONArray items = new JSONArray();
        if (type == 1) {
            for (Object x : AppCmds.array(s, "cities")) items.add(item(((JSONObject) x).getString("id"), ((JSONObject) x).getString("name")));
        } else if (type == 2) {
            for (Object x : AppCmds.array(s, "districts")) {
                JSONObject d = (JSONObject) x;
                if (d.getString("cityId").equals(area)) items.add(item(d.getString("id"), d.getString("name")));
            }
        } else if (type == 3) {
            for (Object x : AppCmds.array(s, "schools")) {
                JSONObject sc = (JSONObject) x;
                if (sc.getString("districtId").equals(parent)) items.add(item(sc.getString("schoolId"), schoolName(s, sc.getIntValue("schoolId"))));
            }
        } else if (type == 4) {
            for (Object x : AppCmds.array(s, "classes")) {
                JSONObject c = (JSONObject) x;
                if (c.getString("schoolId").equals(parent)) items.add(item(c.getString("classId"), c.getString("className")));
            }
        } else if (type == 5) {
            for (Object x : AppCmds.array(s, "businesses")) {
                JSONObject b = (JSONObject) x;
                JSONObject it = item(b.getString("id"), b.getString("name"));
                it.put("price", b.getString("price"));
                items.add(it);
            }
        } else {
            return StubServer.fail("未知类型");
        }
        JSONArray found = new JSONArray();
        for (Object x : items) {
            if (((JSONObject) x).getString("name").contains(key)) found.add(x);
        }
        JSONObject o = AppCmds.answer(r);
        o.put("items", found);
        return o;
    }

    private static JSONObject item(String id, String name) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("name", name);
        return o;
    }

    // ---- the store

    /** The roles of a phone, in store order. */
    static JSONArray roles(StubServer s, String phone) {
        JSONArray out = new JSONArray();
        if (phone == null) return out;
        for (Object x : AppCmds.array(s, "accounts")) {
            if (phone.equals(((JSONObject) x).getString("account"))) out.add(x);
        }
        return out;
    }

    /** Roles as the app's Role bean reads them (the server's own keys left out). */
    private static JSONArray items(StubServer s, JSONArray roles) {
        JSONArray items = new JSONArray();
        for (Object x : roles) {
            JSONObject role = new JSONObject(true);
            role.putAll((JSONObject) x);
            role.put("classStudents", String.valueOf(classStudents(s, role.getIntValue("classId"))));
            for (String k : new String[] {"session", "classIds", "confirmStatus", "cancelled", "noticeOpen", "contactsSynced", "disableGroups", "signInDate", "stuSex"}) role.remove(k);
            items.add(role);
        }
        return items;
    }

    /** How many children the class has: the parents in it (the message tab shows it beside the class). */
    private static int classStudents(StubServer s, int classId) {
        int n = 0;
        for (Object x : AppCmds.array(s, "people")) {
            JSONObject p = (JSONObject) x;
            if (p.getIntValue("userType") != 1 && p.getJSONArray("classIds").contains(classId)) n++;
        }
        return n;
    }

    private static String password(StubServer s, String phone) {
        return map(s, "loginPasswords").getString(phone);
    }

    private static int failures(StubServer s, String phone) {
        return phone == null ? 0 : map(s, "loginFailures").getIntValue(phone);
    }

    private static boolean smsCodeOk(StubServer s, String phone, String code) {
        String expected = phone == null ? null : map(s, "smsCodes").getString(phone);
        return expected != null && expected.equals(code);
    }

    private static JSONObject cls(StubServer s, int classId) {
        for (Object x : AppCmds.array(s, "classes")) {
            if (((JSONObject) x).getIntValue("classId") == classId) return (JSONObject) x;
        }
        return null;
    }

    private static JSONObject classCode(StubServer s, int classId) {
        for (Object x : AppCmds.array(s, "classCodes")) {
            if (((JSONObject) x).getIntValue("classId") == classId) return (JSONObject) x;
        }
        return null;
    }

    private static JSONObject school(StubServer s, int schoolId) {
        for (Object x : AppCmds.array(s, "schools")) {
            if (((JSONObject) x).getIntValue("schoolId") == schoolId) return (JSONObject) x;
        }
        return null;
    }

    /** The seed school's name stays in app.json; schools added by the app carry their own. */
    private static String schoolName(StubServer s, int schoolId) {
        JSONObject seed = s.store.getJSONObject("school");
        if (seed != null && seed.getIntValue("schoolId") == schoolId) return seed.getString("schoolName");
        JSONObject school = school(s, schoolId);
        return school == null ? "" : school.getString("schoolName");
    }

    static JSONObject map(StubServer s, String key) {
        JSONObject m = s.store.getJSONObject(key);
        if (m == null) {
            m = new JSONObject();
            s.store.put(key, m);
        }
        return m;
    }

    private static int nextId(JSONArray list, String key, int floor) {
        int max = floor;
        for (Object x : list) max = Math.max(max, ((JSONObject) x).getIntValue(key));
        return max + 1;
    }

    private static String decode(String encoded) {
        if (encoded == null || encoded.isEmpty()) return null;
        try {
            return CustomDES3Util.decode(encoded);
        } catch (Exception e) {
            return null;
        }
    }

    static String digits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(RANDOM.nextInt(10));
        return b.toString();
    }

    // ---- the picture code: digits drawn from a 3x5 dot font, written as a grey PNG

    private static final String[] FONT = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
        "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    static byte[] picture(String code) throws Exception {
        int scale = 6, w = (code.length() * 4 + 1) * scale, h = 7 * scale;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int cx = x / scale, cy = y / scale - 1, d = (cx - 1) / 4, dx = (cx - 1) % 4;
                boolean on = cx >= 1 && d < code.length() && dx < 3 && cy >= 0 && cy < 5
                        && FONT[code.charAt(d) - '0'].charAt(cy * 3 + dx) == '1';
                raw.write(on ? 0x20 : 0xE0);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(w);
        d.writeInt(h);
        d.write(new byte[] {8, 0, 0, 0, 0});      // 8-bit grey
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws Exception {
        DataOutputStream d = new DataOutputStream(png);
        d.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
