/*
 * Sends asynchronous HTTP GET and POST requests through one shared OkHttp client and reports each
 * outcome to a ResultCallback. GET adds a map as query parameters, and POST sends a JSON body,
 * with optional extra headers. Both paths end in deliveryRequest, which moves the request to the
 * host set by setServerUrl, if any, and then enqueues the call. The client is built in the
 * constructor, so an instance must exist before any request is delivered. Exceptions thrown while
 * building a request reach onError on the calling thread, while network outcomes arrive on
 * OkHttp's background thread.
 */
package com.drateno.mas.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class Yodo1MasNetwork {

    // API
    public static final String BASE_URL = "";

    public static final String INIT_URL = "";
    public static final String GET_IP_INFO_URL = "";
    public static final String GET_SETTTING_URL = "";
    public static final String GET_CONFIGURATION_INFO_URL = "https://sdk.example/v1/config/info";
    public static final String GET_DEBUG_INFO_URL = "https://sdk.example/v1/debug/info";
    /**
     * Ten seconds in milliseconds. The constructor applies it separately to the connect, read and
     * write phases, so one call can take longer than ten seconds in total.
     */
    private static final long DEFAULT_TIMEOUT = 10 * 1000;
    public static final String REPORT_AD_ISSUES_URL = "https://sdk.example/v1/ad_issues/reports";
    /**
     * It is volatile so that the double-checked locking in getInstance never gives another thread
     * a partly constructed object.
     */
    private static volatile Yodo1MasNetwork instance;
    /**
     * Static and shared by every call. deliveryRequest is static too and reads it, so it relies on
     * an instance having been constructed first.
     */
    private static OkHttpClient okhttpClient;
    /**
     * While this is null, requests go to the hosts their own URLs name.
     */
    private static HttpUrl serverUrl;

    public Yodo1MasNetwork() {
        okhttpClient = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .readTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
                .build();
    }

    public static Yodo1MasNetwork getInstance() {
        if (instance == null) {
            synchronized (Yodo1MasNetwork.class) {
                // Checked again inside the lock because two threads can both pass the outer check,
                // and only the first of them may build the instance and its client.
                if (instance == null) {
                    instance = new Yodo1MasNetwork();
                }
            }
        }
        return instance;
    }

    public void GET(String url, ResultCallback callback) {
        GET(url, null, callback);
    }

    public void GET(String url, Map<String, String> params, ResultCallback callback) {
        try {
            // Parameters are percent-encoded and added after any query the url already has. An
            // unparseable url makes HttpUrl.parse return null, and the exception that follows
            // reaches onError.
            HttpUrl.Builder builder = HttpUrl.parse(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            String URL_WITH_PARAMS = builder.build().toString();

            Request request = new Request.Builder().url(URL_WITH_PARAMS).build();
            deliveryRequest(callback, request);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void POST(String url, String jsonString, ResultCallback callback) {
        try {
            // A null or empty jsonString becomes an empty form body, not a JSON body.
            RequestBody requestBody = buildRequestBody(jsonString);
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            deliveryRequest(callback, request);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    public void POST(String url, String jsonString, HashMap<String, String> headerMap, ResultCallback callback) {
        try {
            RequestBody requestBody = buildRequestBody(jsonString);
            // A null headerMap throws inside buildCustomHeader, and this catch turns that into
            // onError.
            Headers headers = buildCustomHeader(headerMap);
            // The headers call replaces any headers on the builder with exactly the map's entries.
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .headers(headers)
                    .build();
            deliveryRequest(callback, request);
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(e);
            }
        }
    }

    private static Headers buildCustomHeader(HashMap<String, String> headers) {
        // Headers.Builder.add throws on a header name or value with illegal characters, which the
        // calling POST reports through onError.
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet())
            builder.add(header.getKey(), header.getValue());

        return builder.build();
    }

    private static RequestBody buildRequestBody(String jsonString) {
        String jsonStr = jsonString;
        RequestBody requestBody;
        if (TextUtils.isEmpty(jsonStr)) {
            requestBody = new FormBody.Builder().build();
        } else {
            MediaType JSON = MediaType.parse("application/json; charset=utf-8");
            // The charset in the media type makes OkHttp encode the string as UTF-8.
            requestBody = RequestBody.create(JSON, jsonStr);
        }
        return requestBody;
    }


    /**
     * Sends every request to this server instead of the host its URL names, keeping the path and
     * query (a setting: the host run and the tests point it at the local server stand-in).
     */
    public static void setServerUrl(String url) {
        // An unparseable url also gives null, which turns the rerouting off.
        serverUrl = url == null ? null : HttpUrl.parse(url);
    }

    /**
     * The URL a request really goes to: the given one, or its path on the server set by
     * setServerUrl.
     */
    public static String url(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (serverUrl == null || httpUrl == null) {
            return url;
        }
        // Only the scheme, host and port are taken from serverUrl. For example, with a server on
        // plain http at port 8080, GET_DEBUG_INFO_URL keeps its path but goes over http to that
        // host and port 8080.
        return httpUrl.newBuilder().scheme(serverUrl.scheme()).host(serverUrl.host()).port(serverUrl.port()).build().toString();
    }

    private static void deliveryRequest(final ResultCallback callback, Request request) {
        // Without a callback the request is not sent at all.
        if (callback == null) return;
        // The rewrite is done here so that both the GET and the POST paths honour setServerUrl.
        request = request.newBuilder().url(url(request.url().toString())).build();

        okhttpClient.newCall(request).
                enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, final IOException e) {
                        callback.onError(e);
                    }

                    @Override
                    public void onResponse(Call call, final Response response) throws IOException {
                        // isSuccessful covers status codes 200 to 299. onSuccess gets the body
                        // text, or an empty string when the response has no body.
                        if (response != null && response.isSuccessful()) {
                            String jsonStr = "";
                            ResponseBody body = response.body();
                            if (body != null) {
                                jsonStr = body.string();
                            }
                            callback.onSuccess(jsonStr, response.code(), response.message());
                        } else {
                            // Any other status becomes an exception whose message holds the
                            // response's text form, including its code.
                            String msg = "Server error：" + response;
                            callback.onError(new Exception(msg));
                        }
                    }
                });
    }

    /**
     * onSuccess fires only for 2xx responses, from OkHttp's thread. onError fires from that thread
     * for network failures, or from the caller's thread when building the request fails.
     */
    public interface ResultCallback {

        void onSuccess(String result, int code, String msg);

        void onError(Exception e);
    }

}
