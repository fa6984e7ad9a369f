package com.drateno.stubs.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;

/**
 * Stand-in for the SDK maker's servers (online config, user licence, activation code, user centre,
 * payment, anti-addiction, MAS config): one small local HTTP server on a free loopback port,
 * started by the host run and the tests. Each service's endpoints live in their own
 * {@link StubHandler} subclass in this package; every such class is found and registered here,
 * so a new service only adds its own file.
 */
public class StubServer {

    private static StubServer current;

    private final HttpServer http;

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        URL dir = StubServer.class.getResource("");
        for (String name : new File(dir.toURI()).list()) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            Class<?> type = Class.forName(StubServer.class.getPackage().getName() + "." + name.replace(".class", ""));
            if (StubHandler.class.isAssignableFrom(type) && type != StubHandler.class) {
                StubHandler handler = (StubHandler) type.getDeclaredConstructor().newInstance();
                for (String path : handler.paths()) {
                    http.createContext(path, handler);
                }
            }
        }
        http.start();
    }

    /** Starts the server (once per process) and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (current == null) {
            current = new StubServer();
        }
        return current;
    }

    /** The running server, or null before {@link #start()}. */
    public static StubServer current() {
        return current;
    }

    /** Base URL, e.g. http://127.0.0.1:PORT, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }
}
