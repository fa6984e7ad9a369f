package com.drateno.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * Part of the stand-in for the SDK maker's servers (see {@link StubServer}): the base of each
 * service's handler. It reads a request's query, form or JSON body into one {@link JSONObject},
 * hands it to {@link #answer} (or serves a {@link #file}), writes the answer and prints the request
 * and the answer.
 */
public abstract class StubHandler implements HttpHandler {

    /** The path prefixes this handler serves, e.g. "/activationcode/". */
    public abstract String[] paths();

    /**
     * Answers one request. params holds the query parameters and the body's fields (a JSON body's
     * own fields, or a form's); body is the raw body. Returns the answer (JSON, or text/html when
     * it starts with '<').
     */
    protected abstract String answer(String method, String path, JSONObject params, String body) throws Exception;

    /**
     * A file this handler serves at the path (its content type after its name), or null to answer
     * with {@link #answer}.
     */
    protected byte[] file(String path) throws Exception {
        return null;
    }

    /** Base URL of the running server, for links in answers. */
    protected String serverUrl() {
        return StubServer.current().url();
    }

    /** Thrown by {@link #answer} to answer an HTTP error status with an error body. */
    protected static class Refused extends Exception {
        final int status;

        public Refused(int status, int errorCode, String error) throws Exception {
            super(error(errorCode, error));
            this.status = status;
        }
    }

    /** An error answer in the servers' shape (sent with status 200 unless {@link Refused}). */
    protected static String error(int errorCode, String error) throws Exception {
        return new JSONObject().put("error_code", errorCode).put("error", error).toString();
    }

    @Override
    public void handle(HttpExchange exchange) {
        synchronized (StubServer.current()) {
            StubServer.inFlight++;
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String answer;
        byte[] file = null;
        int status = 200;
        try {
            String body = read(exchange.getRequestBody());
            JSONObject params = new JSONObject();
            putForm(params, exchange.getRequestURI().getRawQuery());
            if (body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.get(key));
                }
            } else {
                putForm(params, body);
            }
            System.out.println("[server] " + method + " " + path + " " + params);
            file = file(path);
            answer = file != null ? file.length + " bytes" : answer(method, path, params, body);
        } catch (Refused e) {
            status = e.status;
            answer = e.getMessage();
        } catch (Exception e) {
            status = 500;
            answer = "{\"error_code\":-1,\"error\":\"" + e + "\"}";
        }
        System.out.println("[server] -> " + status + " " + answer);
        try {
            byte[] bytes = file != null ? file : answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file != null ? URLConnection.guessContentTypeFromName(path)
                    : (answer.startsWith("<") ? "text/html" : "application/json") + "; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            System.out.println("[server] " + e);
        }
        exchange.close();
        synchronized (StubServer.current()) {
            StubServer.inFlight--;
            StubServer.lastAnswer = System.currentTimeMillis();
        }
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void putForm(JSONObject params, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
