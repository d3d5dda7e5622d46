package com.galtenix.main.sgtcapplication;

import org.junit.rules.ExternalResource;

import stubserver.StubServer;

/**
 * Starts the stand-in server (stubs/server) on a free port for one test and points the app at it.
 */
public class StubServerRule extends ExternalResource {
    public StubServer server;

    @Override
    protected void before() throws Throwable {
        server = StubServer.start(0, "stubs/server/data.json");
        System.setProperty("sgtc.server", "http://127.0.0.1:" + server.port());
    }

    @Override
    protected void after() {
        server.stop();
    }
}
