package com.galtenix.main.sgtcapplication;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Starts the stand-in server (stubs/server) on a free port for one test and points the app at it; after the
 * test, closes the app's screens, then the server.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the server take any free port, so tests never clash over one.
        server = StubServer.start(0, "stubs/server/data.json");
        online();
    }

    /** Points the app at the server again. */
    public void online() {
        // The app reads its server address from the sgtc.server property, so switching between
        // online and offline only rewrites it.
        System.setProperty("sgtc.server", "http://127.0.0.1:" + server.port());
    }

    /** Points the app at an address where nothing answers: its requests fail as without a network. */
    public void offline() {
        System.setProperty("sgtc.server", "http://127.0.0.1:1");
    }

    /** No update, pending push or notice offered, so nothing interrupts the screens after a login. */
    public void quiet() {
        server.state().apk = null;
        server.state().h5.clear();
        server.state().pushes.clear();
    }

    @Override
    protected void after() {
        // The screens are closed while the server still answers, and the server is stopped after
        // them.
        AppDriver.closeAll();
        server.stop();
    }
}
