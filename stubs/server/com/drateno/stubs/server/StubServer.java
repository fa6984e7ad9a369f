package com.drateno.stubs.server;

import com.drateno.android.sdk.kit.YPropertiesUtils;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.anti.net.ServerUrls;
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
    /** Requests being answered now, and when the last answer was sent. */
    static int inFlight;
    static long lastAnswer;

    private StubServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        URL dir = StubServer.class.getResource("");
        for (String name : new File(dir.toURI()).list()) {
            if (!name.endsWith(".class") || name.contains("$")) {
                continue;
            }
            Class<?> type = Class.forName(StubServer.class.getPackage().getName() + "." + name.replace(".class", ""), false, StubServer.class.getClassLoader());
            if (StubHandler.class.isAssignableFrom(type) && type != StubHandler.class) {
                StubHandler handler = (StubHandler) type.getDeclaredConstructor().newInstance();
                for (String path : handler.paths()) {
                    http.createContext(path, handler);
                }
            }
        }
        http.start();
    }

    /**
     * Starts the server (once per process), points the app's settings at it and returns it. Paths:
     * user centre under /uc_ap, payment under /payment, anti-addiction under /ais, activation code and online config at the
     * root.
     */
    public static synchronized StubServer start() throws Exception {
        if (current == null) {
            current = new StubServer();
        }
        Yodo1OPSBuilder.getInstance().setServerHost(0, current.url() + "/uc_ap");
        Yodo1OPSBuilder.getInstance().setServerHost(1, current.url() + "/payment");
        Yodo1OPSBuilder.getInstance().setServerHost(2, current.url());
        YPropertiesUtils.getInstance().putBasicConfigValue("online_config_url", current.url());
        Yodo1MasNetwork.setServerUrl(current.url());
        YPropertiesUtils.getInstance().putBasicConfigValue("dmp_key_thinkingdata_url", current.url() + "/thinkingdata");
        ServerUrls.url = current.url() + "/ais";
        return current;
    }

    /** The running server, or null before {@link #start()}. */
    public static StubServer current() {
        return current;
    }

    /** True while a request is answered or was answered in the last 100 ms. */
    public synchronized boolean busy() {
        return inFlight > 0 || System.currentTimeMillis() - lastAnswer < 100;
    }

    /** Base URL, e.g. http://127.0.0.1:PORT, without a trailing slash. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }
}
