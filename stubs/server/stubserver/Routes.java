package stubserver;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Registers each part's handlers with the server stand-in: every class of this package whose name
 * ends in "Cmds" or "Api" and that has a static register(StubServer).
 */
final class Routes {
    static void registerAll(StubServer s) throws Exception {
        File dir = new File(Routes.class.getResource("Routes.class").toURI()).getParentFile();
        String[] names = dir.list((d, n) -> n.endsWith(".class") && !n.contains("$")
                && (n.endsWith("Cmds.class") || n.endsWith("Api.class")));
        Arrays.sort(names);
        for (String n : names) {
            Class<?> c = Class.forName("stubserver." + n.substring(0, n.length() - 6), true, Routes.class.getClassLoader());
            Method m = c.getDeclaredMethod("register", StubServer.class);
            m.setAccessible(true);
            m.invoke(null, s);
        }
    }
}
