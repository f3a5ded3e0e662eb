/*
 * Gives the circle screens' tests one shared server, a device prepared once per Application, and a
 * logged-in role taken from the server's account store. It also has helpers that run the main
 * looper until a condition holds and that gather the visible texts of a view tree. A test calls
 * server once, then login, which prepares the device itself, then drives screens and waits with
 * waitFor. It calls leave afterwards, so the teacher's classes kept in ShareData do not reach the
 * next test.
 */
package cn.teltaren.xxt.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.xxt.bean.Role;

import com.alibaba.fastjson.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.AppHost;
import stubserver.StubServer;

/** What the circle screens' tests share: the server stand-in, a logged-in role, waiting, texts. */
final class CircleTestSupport {

    private CircleTestSupport() {
    }

    /**
     * Applications already prepared. Weak keys let each finished Application be collected, and a
     * new Application is prepared again.
     */
    private static final java.util.Set<android.app.Application> prepared =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<android.app.Application, Boolean>());

    /**
     * Each call starts a server, so a test class starts it once and keeps it for all its tests.
     */
    static StubServer server() throws Exception {
        return StubServer.start();
    }

    /**
     * The device as the app sees it on a phone (AppHost's), with its storage card there (the
     * camera's pictures go to it).
     */
    static void prepareDevice() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // add returns false for an Application prepared before, so the FileProvider reset and the
        // storage setup run once per Application.
        if (!prepared.add(app)) {
            return;
        }
        // FileProvider keeps the folders it found in a static cache: each test has its own folders
        org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class,
                "sCache", new java.util.HashMap<String, Object>());
        // Marks the storage card mounted so that the camera's output file can be written there.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        AppHost.prepareDevice(app);
    }

    /**
     * What the circle screens leave in the process for the other screens: the teacher's classes
     * the class circle keeps in ShareData (screens that read them expect a current class with them).
     */
    static void leave() {
        // Clears the teacher's classes so that a later test does not find classes without a
        // current class.
        cn.teltaren.xxt.config.ShareData.getInstance().setmTeacherClass(null);
    }

    /**
     * The role of this account logged in, kept as the login screen keeps it (the role and the
     * session the server gave); the server knows the session.
     */
    static Role login(StubServer server, int userId, int userType) {
        // Preparing here means a test need not call prepareDevice before logging in.
        prepareDevice();
        // Only an account matching both userId and userType is taken; the same userId with another
        // type does not match.
        for (Object x : server.store.getJSONArray("accounts")) {
            JSONObject acc = (JSONObject) x;
            if (acc.getIntValue("userId") == userId && acc.getIntValue("userType") == userType) {
                // A fresh random session on each login is written onto the account, replacing any
                // earlier one, so the server recognises only the latest login.
                String session = UUID.randomUUID().toString();
                acc.put("session", session);
                // The account, session included, is parsed into a Role by the app's own JSON
                // parser.
                Role role = JsonUtil.parseObject(acc.toJSONString(), Role.class);
                BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
                app.setSession(session);
                BaseApplication.setRole(role);
                return role;
            }
        }
        throw new AssertionError("no account " + userId);
    }

    /** Runs the main thread's work until the condition holds (replies arrive on other threads). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Gives up after 30 seconds. Each pass runs the queued main-thread tasks, checks the
        // condition, then sleeps 20 ms so that background replies can post their callbacks.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next screen the activity started, waited for. */
    static Intent started(Activity from) throws InterruptedException {
        // A one-element array lets the lambda keep the intent it found.
        final Intent[] next = {null};
        // getNextStartedActivity consumes the intent it returns, so the lambda stores it at the
        // moment it is found instead of asking again.
        waitFor("a screen started from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** A list of the adapter's rows shown on the screen that holds them. */
    static ListView onScreen(Activity host, android.widget.ListAdapter rows) {
        // The ListView is made the host's whole content so that its rows are laid out as on a
        // screen.
        ListView list = new ListView(host);
        host.setContentView(list);
        list.setAdapter(rows);
        return list;
    }

    /** Every text shown under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // Only a TextView's own visibility is checked, and an EditText counts too. A hidden
        // ViewGroup is still walked, and its visible children's texts are included.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Matches on substrings, so "1/1" is also found inside a text such as "11/12".
     */
    static boolean shows(View v, String text) {
        for (String t : texts(v)) {
            if (t.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
