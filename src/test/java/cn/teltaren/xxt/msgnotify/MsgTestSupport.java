package cn.teltaren.xxt.msgnotify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.teltaren.ssp.util.gson.JsonUtil;
import cn.teltaren.ssp.xxtUitl.rolerSerializable.RoleSerializableUtil;
import cn.teltaren.xxt.bean.LoginBean;
import cn.teltaren.xxt.bean.Role;
import cn.teltaren.xxt.http.login.LoginRequestApi;
import cn.teltaren.xxt.ui.BaseApplication;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.AppHost;
import stubserver.StubServer;

/** What the message screens' tests share: the server stand-in, a login, waiting for replies. */
public final class MsgTestSupport {

    private static final java.util.Set<BaseApplication> prepared =
            java.util.Collections.newSetFromMap(new java.util.WeakHashMap<BaseApplication, Boolean>());

    private MsgTestSupport() {
    }

    /** The server stand-in; STUB_PORT moves it off 18080 (with the app's address moved the same way). */
    public static StubServer server() throws Exception {
        if (System.getenv("STUB_PORT") != null) {
            System.setProperty("stub.port", System.getenv("STUB_PORT"));
        }
        return StubServer.start();
    }

    /** Runs the main thread's work until the condition holds (replies arrive on other threads). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Logs in with the app's own request (cmd 10001) and keeps the answer as the login screen
     * does (the serialized LoginBean, the roles, the session); the role screen then takes the
     * first role.
     */
    public static Role login(String account, String password) throws Exception {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        if (!prepared.contains(app)) {
            AppHost.prepareDevice(app);
            prepared.add(app);
        }
        final JSONObject[] reply = {null};
        LoginRequestApi.getInstance().login(app, app, account, password, "",
                (url, cmd, json, state) -> reply[0] = json);
        waitFor("the login", () -> reply[0] != null);
        LoginBean bean = JsonUtil.parseObject(reply[0].toString(), LoginBean.class);
        RoleSerializableUtil.serializePerson(app, bean);
        BaseApplication.setItems(bean.getItems());
        app.setSession(bean.getSession());
        BaseApplication.setRole(bean.getItems().get(0));
        return bean.getItems().get(0);
    }

    /** The screen the activity asked for last, built from that intent. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError("no screen started from " + from.getClass().getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }
}
