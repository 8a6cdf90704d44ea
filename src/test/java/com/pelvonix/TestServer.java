package com.pelvonix;

import com.pelvonix.server.ShopServer;

/**
 * One stand-in shop server for the whole JVM. ApiUrls reads shop.base.url once, when it first loads, so the
 * server is started, and the property set, before any test touches the app.
 */
public final class TestServer {

    private static ShopServer server;

    private TestServer() {
    }

    public static synchronized ShopServer start() throws Exception {
        if (server == null) {
            server = ShopServer.start(0);
            System.setProperty("shop.base.url", server.baseUrl());
            System.setProperty("qiniu.up.url", server.uploadUrl());
        }
        return server;
    }
}
