/*
 * Stand-in for the school's website (www.school-app.example), an outside server, as far as a phone
 * logs into it by scanning its login QR code (the app's 扫一扫, CaptureActivity -> SweepAuthActivity).
 * It answers on the server stand-in's port, for that host only; the host name is pointed at this
 * machine by stubs/server/hosts (jdk.net.hosts.file in the pom's surefire setup). Its logins are kept
 * in the store ("webLogins"):
 * - /scanlogin/qrcode.png: the login page's QR picture, a new login whose address carries its id
 *   (http://www.school-app.example:PORT/scantologin.do?loginId=..);
 * - that address with &t=: the app's one-time code of cmd 10084 (no app named) names the account
 *   that scanned; the answer is the address that confirms the login (commitURL);
 * - /scanlogin/commit.do: the app's 确认: the website is logged in as that account ({"success":true}).
 */
package stubserver;

import com.alibaba.fastjson.JSONObject;

import java.util.UUID;

final class SchoolSiteApi {
    static final String HOST = "www.school-app.example";
    static final String SITE = "http://" + HOST + ":" + StubServer.PORT;

    static void register(StubServer s) {
        s.route("/scanlogin/qrcode.png", r -> onSite(r) ? qrPicture(s) : null);
        s.route("/scantologin.do", r -> onSite(r) ? scanned(s, r) : null);
        s.route("/scanlogin/commit.do", r -> onSite(r) ? commit(s, r) : null);
    }

    /** The request came to the website's host (the stand-in's own paths are not the website's). */
    private static boolean onSite(StubServer.Request r) {
        return r.headers.getOrDefault("host", "").startsWith(HOST);
    }

    /** A new login, waiting for a phone, and the QR picture of its address. */
    private static byte[] qrPicture(StubServer s) throws Exception {
        JSONObject login = new JSONObject(true);
        login.put("loginId", UUID.randomUUID().toString().replace("-", ""));
        login.put("state", "waiting");
        AppCmds.array(s, "webLogins").add(login);
        return ContactsCmds.qrPng(SITE + "/scantologin.do?loginId=" + login.getString("loginId"));
    }

    private static JSONObject refused(String msg) {
        JSONObject o = new JSONObject();
        o.put("success", false);
        o.put("msg", msg);
        return o;
    }

    /** The scanned address with the phone's one-time code (t): the login becomes that account's. */
    private static JSONObject scanned(StubServer s, StubServer.Request r) {
        JSONObject login = FoundCmds.find(s, "webLogins", "loginId", r.param("loginId"));
        if (login == null || !"waiting".equals(login.getString("state"))) return refused("二维码已失效");
        JSONObject code = null;
        for (Object x : AppCmds.array(s, "cpEnterCodes")) {
            JSONObject c = (JSONObject) x;
            if (c.getString("code").equals(r.param("t")) && "web login".equals(c.getString("what")) && !c.getBooleanValue("used")) code = c;
        }
        if (code == null) return refused("登录凭证无效");
        code.put("used", true);
        login.put("userId", code.getString("userId"));
        login.put("state", "scanned");
        login.put("key", UUID.randomUUID().toString().replace("-", ""));
        JSONObject o = new JSONObject();
        o.put("commitURL", SITE + "/scanlogin/commit.do?loginId=" + login.getString("loginId") + "&key=" + login.getString("key"));
        return o;
    }

    /** The phone confirms: the website is logged in as the account that scanned. */
    private static JSONObject commit(StubServer s, StubServer.Request r) {
        JSONObject login = FoundCmds.find(s, "webLogins", "loginId", r.param("loginId"));
        if (login == null || !"scanned".equals(login.getString("state")) || !login.getString("key").equals(r.param("key"))) {
            return refused("二维码已失效");
        }
        login.put("state", "loggedIn");
        JSONObject o = new JSONObject();
        o.put("success", true);
        return o;
    }
}
