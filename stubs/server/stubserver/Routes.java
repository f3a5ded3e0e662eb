package stubserver;

/** Registers each part's handlers with the server stand-in; a part adds its one line here. */
final class Routes {
    static void registerAll(StubServer s) {
        AppCmds.register(s);
        SdksApi.register(s);
        ImApi.register(s);
        CloudApi.register(s);
        LoginCmds.register(s);
    }
}
