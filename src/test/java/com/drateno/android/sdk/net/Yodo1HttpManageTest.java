package com.drateno.android.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class Yodo1HttpManageTest {

    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            int status = path.endsWith("/missing") ? 404 : 200;
            String body = path.endsWith("/refused") ? "{\"error_code\":10,\"error\":\"no order\"}"
                    : "{\"error_code\":0,\"echo\":\"" + query + "\",\"auth\":\"" + exchange.getRequestHeaders().getFirst("Authorization") + "\"}";
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Yodo1HttpManage.getInstance().initHttp(null);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private static void waitFor(AtomicReference<?> result) {
        long end = System.currentTimeMillis() + 10000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private AtomicReference<Object[]> get(String path) {
        final AtomicReference<Object[]> result = new AtomicReference<>();
        Yodo1HttpManage.getInstance().get(base + path, Collections.singletonMap("Authorization", "t1"),
                Collections.singletonMap("uid", "u 1"), new HttpYodo1Listener() {
                    @Override
                    public void onSuccess(int code, String msg, JSONObject json) {
                        result.set(new Object[]{"success", code, json, Looper.myLooper() == Looper.getMainLooper()});
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        result.set(new Object[]{"failure", code, msg, Looper.myLooper() == Looper.getMainLooper()});
                    }
                });
        waitFor(result);
        return result;
    }

    @Test
    public void successCarriesParamsAndHeadersAndAnswersOnTheMainThread() {
        Object[] result = get("/ok").get();
        assertEquals("success", result[0]);
        assertEquals(200, result[1]);
        assertEquals("uid=u 1", ((JSONObject) result[2]).optString("echo"));
        assertEquals("t1", ((JSONObject) result[2]).optString("auth"));
        assertEquals(true, result[3]);
    }

    @Test
    public void non2xxAndErrorCodeAreFailures() {
        Object[] missing = get("/missing").get();
        assertEquals("failure", missing[0]);
        assertEquals(404, missing[1]);
        Object[] refused = get("/refused").get();
        assertEquals("failure", refused[0]);
        assertEquals(10, refused[1]);
        assertTrue(((String) refused[2]).contains("no order"));
    }

    @Test
    public void rawListenerSeesStatusAndBody() {
        final AtomicReference<Yodo1SDKResponse> ok = new AtomicReference<>();
        final AtomicReference<Yodo1SDKResponse> down = new AtomicReference<>();
        Yodo1HttpManage.getInstance().post(base + "/refused", "{}", (Yodo1RequestListener) ok::set);
        waitFor(ok);
        server.stop(0);
        Yodo1HttpManage.getInstance().get(base + "/ok", (Yodo1RequestListener) down::set);
        waitFor(down);
        assertTrue(ok.get().isSuccess());
        assertTrue(ok.get().getResponseString().contains("\"error_code\":10"));
        assertFalse(down.get().isSuccess());
        assertNull(down.get().getResponseString());
    }
}
